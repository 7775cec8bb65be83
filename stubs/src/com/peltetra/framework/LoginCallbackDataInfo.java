// Plain stand-in for the plugin framework's login data from the game auth server.
package com.peltetra.framework;

import org.json.JSONObject;

public class LoginCallbackDataInfo {

    public String pid;
    public String pid_prefix;
    public String user_type;
    private final String data;

    public LoginCallbackDataInfo(JSONObject data) {
        pid = data.optString("pid");
        pid_prefix = data.optString("pid_prefix");
        user_type = data.optString("user_type");
        this.data = data.toString();
    }

    @Override
    public String toString() {
        return data;
    }
}
