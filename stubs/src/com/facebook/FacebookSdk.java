// Plain stand-in for the Facebook SDK: keeps the Graph stand-in's address from the app's settings
// (key facebook.graphUrl in assets/settings.properties).
package com.facebook;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class FacebookSdk {

    static String graphUrl;

    public static void sdkInitialize(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("settings.properties", e);
        }
        graphUrl = settings.getProperty("facebook.graphUrl");
    }
}
