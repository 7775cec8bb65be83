package com.garnetix.network;

import java.util.HashMap;
import java.util.Map;

/** Sends one tracked event with its params to the server; fire and forget, off the main thread. */
public class TrackRequest {

    private final Map<String, String> params = new HashMap<String, String>();

    public TrackRequest(String eventName, Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        this.params.put("event_name", eventName);
    }

    public void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    GarnetixServer.call("POST", "/track", params);
                } catch (GarnetixServer.Failure f) {
                    ;
                }
            }
        }.start();
    }
}
