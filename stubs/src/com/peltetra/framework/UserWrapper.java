// Small working replacement for the plugin framework's user-plugin helper: result routing to
// RSDKPlatform and the login token exchange with the game auth server.
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWrapper {

    private static final String TAG = "UserWrapper";

    public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
        RSDKPlatform.getInstance().onUserResult(plugin, ret, msg);
    }

    /** The login request the game auth server reads (as rsdk_param). */
    public static JSONObject formatLoginRequestData(String serverName, String token, String refreshToken,
            String pid, String nickname, String userType, String customData, String loginTime, String sign,
            String platformSdkData, String ext1, String ext2, String ext3) {
        JSONObject data = new JSONObject();
        try {
            data.put("server_name", serverName);
            data.put("token", token);
            data.put("refresh_token", refreshToken);
            data.put("pid", pid);
            data.put("nickname", nickname);
            data.put("user_type", userType);
            data.put("custom_data", customData);
            data.put("login_time", loginTime);
            data.put("sign", sign);
            data.put("platform_sdk_data", platformSdkData);
            data.put("ext1", ext1);
            data.put("ext2", ext2);
            data.put("ext3", ext3);
        } catch (JSONException e) {
            Log.e(TAG, "formatLoginRequestData", e);
        }
        return data;
    }

    /** POSTs info's rsdk_param to info's server_url; see Wrapper.post. */
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("rsdk_param", info.get("rsdk_param"));
        Wrapper.post(info.get("server_url"), params, listener);
    }

    /** The login data of an {"status":"ok","data":{...}} answer, else null. */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback callback) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"ok".equals(json.optString("status"))) {
                Log.w(TAG, "login refused: " + response);
                return null;
            }
            return new LoginCallbackDataInfo(json.getJSONObject("data"));
        } catch (JSONException e) {
            Log.w(TAG, "login answer not understood: " + response);
            return null;
        }
    }
}
