// Small working replacement for the plugin framework's social-plugin helper. The game sets no
// social listener, so each result is logged.
package com.peltetra.framework;

import android.util.Log;

public class SocialWrapper {

    public static void onSocialResult(InterfaceSocial plugin, int ret, String msg) {
        Log.d("SocialWrapper", "social result " + ret + ": " + msg);
    }
}
