// Small working replacement for the plugin framework's share-plugin helper. The game sets no share
// listener, so each result is logged.
package com.peltetra.framework;

import android.util.Log;

public class ShareWrapper {

    public static void onShareResult(InterfaceShare plugin, int ret, String msg) {
        Log.d("ShareWrapper", "share result " + ret + ": " + msg);
    }
}
