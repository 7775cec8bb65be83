// Plain stand-in for the plugin framework's social plugin type.
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

public interface InterfaceSocial {

    Vector<Map<String, String>> getFriends(Map<String, String> params);

    String inviteFriend(Map<String, String> params);

    void setDebugMode(boolean debug);

    String getPluginVersion();

    String getSDKVersion();
}
