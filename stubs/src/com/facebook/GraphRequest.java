// Plain stand-in for the Facebook SDK: a Graph request, sent over HTTP to the Graph stand-in of
// the stand-in server (FacebookSdk's address) off the main thread; the callback runs on the main
// thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final String path;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(String path, GraphJSONObjectCallback objectCallback,
            GraphJSONArrayCallback arrayCallback) {
        this.path = path;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    /**
     * The access token is ignored here, while the SDK's request sends it with the call.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest("/me", callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest("/me/friends", null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Starts a new thread per call and returns nothing, whereas the SDK's executeAsync returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final String url = url();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = get(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response);
                    }
                });
            }
        }).start();
    }

    private String url() {
        StringBuilder url = new StringBuilder(FacebookSdk.graphUrl).append(path);
        char sep = '?';
        for (String key : parameters.keySet()) {
            String value = parameters.getString(key);
            if (value != null) {
                url.append(sep).append(key).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                sep = '&';
            }
        }
        return url.toString();
    }

    private static GraphResponse get(String url) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            int status = http.getResponseCode();
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            http.disconnect();
            if (status >= 400) {
                // The error is a FacebookException holding the status and body, whereas the SDK
                // reports a FacebookRequestError.
                return new GraphResponse(null, new FacebookException("HTTP " + status + ": " + body));
            }
            return new GraphResponse(new JSONObject(body), null);
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, new FacebookException(url + ": " + e));
        }
    }

    private void deliver(GraphResponse response) {
        JSONObject json = response.getJSONObject();
        if (objectCallback != null) {
            objectCallback.onCompleted(json, response);
        } else {
            arrayCallback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
        }
    }
}
