package com.garnetix.network;

import com.garnetix.engine.controller.EngineController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Logs in as this device's guest (a new guest when the server does not know the stored tourist
 * id and token). A thread of its own: connect() starts it, interrupt() before that stops it.
 */
public abstract class GuestLoginRequest extends Thread {

    protected abstract void onSuccess(String userId, String loginToken, String touristUserId, String displayName,
                                      String touristLoginToken, String displayEmail, String userType);

    protected abstract void onFailure(int code, String msg);

    public void connect() {
        start();
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tourist_user_id", EngineController.getInstance().getUserInfoStore().getTouristUserId());
        params.put("tourist_login_token", EngineController.getInstance().getUserInfoStore().getTouristLoginToken());
        JSONObject a;
        try {
            a = GarnetixServer.call("POST", "/guest_login", params);
        } catch (GarnetixServer.Failure f) {
            onFailure(f.code, f.getMessage());
            return;
        }
        onSuccess(a.optString("user_id"), a.optString("login_token"), a.optString("tourist_user_id"),
                a.optString("display_name"), a.optString("tourist_login_token"),
                a.optString("display_email"), a.optString("user_type"));
    }
}
