/*
 * Sends a username and password, together with the stored guest id and token, to /account_login.
 * It reports the answer through one of two abstract callbacks. connect builds the params on the
 * calling thread and then posts them from a new thread. Both callbacks therefore run on that
 * worker thread, so subclasses must move to the UI thread before they touch views.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.EngineController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Logs in with username and password (an unknown username is registered); runs off the main thread. */
public abstract class AccountLoginRequest {

    private final String username;
    private final String password;

    public AccountLoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    protected abstract void onSuccess(String userId, String loginToken, String touristUserId, String displayName,
                                      String touristLoginToken, String displayEmail, String userType);

    protected abstract void onFailure(int code, String msg);

    public void connect() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        // The guest values are read when connect is called, not when the thread runs. A null value
        // is sent as an empty string by GarnetixServer.call.
        params.put("tourist_user_id", EngineController.getInstance().getUserInfoStore().getTouristUserId());
        params.put("tourist_login_token", EngineController.getInstance().getUserInfoStore().getTouristLoginToken());
        new Thread() {
            @Override
            public void run() {
                JSONObject a;
                try {
                    a = GarnetixServer.call("POST", "/account_login", params);
                } catch (GarnetixServer.Failure f) {
                    // Every failure ends here, and onSuccess is not called. The code is the HTTP
                    // status, -10 for a network error, or the server's own nonzero code.
                    onFailure(f.code, f.getMessage());
                    return;
                }
                // optString gives an empty string for a field missing from the answer, so
                // onSuccess never receives null.
                onSuccess(a.optString("user_id"), a.optString("login_token"), a.optString("tourist_user_id"),
                        a.optString("display_name"), a.optString("tourist_login_token"),
                        a.optString("display_email"), a.optString("user_type"));
            }
        }.start();
    }
}
