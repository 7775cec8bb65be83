// Small working replacement for the plugin framework's payment-plugin helper: result routing to
// RSDKPlatform and the order-id request to the game server.
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPWrapper {

    private static final String TAG = "IAPWrapper";

    public static class OrderIdData {
        public String orderId = "";
    }

    public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
        RSDKPlatform.getInstance().onPayResult(plugin, ret, msg);
    }

    /** The order-id request's parameters (a null value is left out). */
    public static Hashtable<String, String> formatPayRequestData(String price, String roleId, String serverId,
            String userId, String productId, String productName, String coinNum, String productType,
            String productCount, String ext) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        put(data, "price", price);
        put(data, "role_id", roleId);
        put(data, "server_id", serverId);
        put(data, "user_id", userId);
        put(data, "product_id", productId);
        put(data, "product_name", productName);
        put(data, "coin_num", coinNum);
        put(data, "product_type", productType);
        put(data, "product_count", productCount);
        put(data, "ext", ext);
        return data;
    }

    private static void put(Hashtable<String, String> data, String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
    }

    /** POSTs the other entries of info to its "r_order_url" entry; see Wrapper.post. */
    public static void getPayOrderId(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            if (!entry.getKey().equals("r_order_url")) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        Wrapper.post(info.get("r_order_url"), params, listener);
    }

    /** The order_id of an {"status":"ok","order_id":...} answer; orderId "" otherwise. */
    public static OrderIdData handlerGetOrderIdDataFromServer(String response, IPayCallback callback) {
        OrderIdData data = new OrderIdData();
        try {
            JSONObject json = new JSONObject(response);
            if ("ok".equals(json.optString("status"))) {
                data.orderId = json.optString("order_id");
            }
        } catch (JSONException e) {
            Log.w(TAG, "order answer not understood: " + response);
        }
        return data;
    }
}
