// Plain stand-in for the plugin framework's user-plugin registry: ids of the loaded user plugins.
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.ArrayList;

public class RSDKUser {

    private static RSDKUser sInstance;

    public static RSDKUser getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKUser();
        }
        return sInstance;
    }

    public ArrayList<String> getPluginId() {
        ArrayList<String> ids = new ArrayList<String>();
        for (InterfaceUser plugin : RSDKPlatform.getInstance().getUserPlugins()) {
            ids.add(plugin.getPluginId());
        }
        return ids;
    }
}
