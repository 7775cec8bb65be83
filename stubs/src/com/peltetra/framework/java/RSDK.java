// Plain stand-in for the plugin framework's static entry: the sub-app id from the settings.
package com.peltetra.framework.java;

import com.peltetra.framework.controller.impl.RSDKPlatform;

public class RSDK {

    public static String getSubAppId() {
        return RSDKPlatform.getInstance().getSubAppId();
    }
}
