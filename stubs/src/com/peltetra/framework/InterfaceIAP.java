// Plain stand-in for the plugin framework's payment plugin type.
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceIAP {

    void payForProduct(Hashtable<String, String> info);

    String getOrderId();

    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
