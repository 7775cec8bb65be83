// Plain stand-in for the plugin framework's share plugin type.
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceShare {

    void share(Hashtable<String, String> info);

    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
