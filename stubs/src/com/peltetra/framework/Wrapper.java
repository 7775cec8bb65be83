// Small working replacement for the plugin framework's developer info: the three keys given to
// RSDKPlatform.init plus the app settings' rsdk.* entries (without "rsdk."). Also the framework's
// HTTP POST for the game server requests.
package com.peltetra.framework;

import android.util.Log;

import com.peltetra.Util.SdkHttpListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

public class Wrapper {

    private static final String TAG = "Wrapper";
    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();

    /** Set by RSDKPlatform.init before it creates the plugins. */
    public static void setDeveloperInfo(Hashtable<String, String> info) {
        sDeveloperInfo = info;
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static String getSDKParm_r_order_url(String serverName) {
        return sDeveloperInfo.get("r_order_url");
    }

    public static String getSDKParm_r_nofify_url(String serverName) {
        return sDeveloperInfo.get("r_notify_url");
    }

    /**
     * POSTs the params form-encoded to url on a new thread. The listener hears on the main thread:
     * onResponse with the body of a 200 answer, else onError.
     */
    static void post(final String url, final Map<String, String> params, final SdkHttpListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String response = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    if (connection.getResponseCode() == 200) {
                        response = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "POST " + url + " failed", e);
                }
                final String answer = response;
                PluginWrapper.postOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (answer != null) {
                            listener.onResponse(answer);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }
}
