package com.garnetix.network;

import java.util.HashMap;
import java.util.Map;

/** Fetches a user's additional info (currency and region). */
public abstract class NetworkCallback {

    protected abstract void onSuccess(String responseText);

    protected abstract void onFailure(int status, String message);

    /** Runs on the calling thread (callers run it off the main thread). */
    public void execute(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String text;
        try {
            text = GarnetixServer.call("GET", "/additional", params).toString();
        } catch (GarnetixServer.Failure f) {
            onFailure(f.code, f.getMessage());
            return;
        }
        onSuccess(text);
    }
}
