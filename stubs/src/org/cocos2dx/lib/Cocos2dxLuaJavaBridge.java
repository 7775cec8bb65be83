// Plain stand-in for the cocos2d-x engine's Java-to-Lua bridge: there is no Lua here, so each call
// is printed and kept, for a run or a test to read what Lua got.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    /** Every call so far, in order, as "function(value)", e.g. "g_loginCallBackFunc(42#1)". */
    public static final List<String> calls = new ArrayList<String>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        String call = luaFunctionName + "(" + value + ")";
        System.out.println("[lua] " + call);
        calls.add(call);
        return 0;
    }
}
