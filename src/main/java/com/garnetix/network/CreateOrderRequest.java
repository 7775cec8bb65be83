/*
 * Turns a platform name and a PaymentRequest into form params, then POSTs them to /order/create
 * from a new thread. It answers through onCreateOrderSuccess or onCreateOrderFailed on that
 * thread. The request's values are copied at construction, but the login is added only when
 * connect runs.
 */
package com.garnetix.network;

import com.garnetix.manager.PaymentManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Creates a server order for a payment of the logged-in user; runs off the main thread. */
public abstract class CreateOrderRequest {

    private final Map<String, String> params = new HashMap<String, String>();

    public CreateOrderRequest(String platformName, PaymentManager.PaymentRequest request) {
        params.put("platform", platformName);
        params.put("product_id", request.getProductId());
        params.put("product_name", request.getProductName());
        params.put("amount", String.valueOf(request.getAmount()));
        params.put("currency", request.getCurrency());
        params.put("game_username", request.getGameUsername());
        params.put("game_user_id", request.getGameUserId());
        params.put("server_id", request.getServerId());
        params.put("game_extra", request.getGameExtra());
        params.put("game_coin_amount", String.valueOf(request.getGameCoinAmount()));
    }

    protected abstract void onCreateOrderFailed(int httpStatusCode, String detailCode);

    protected abstract void onCreateOrderSuccess(String orderID, JSONObject result);

    public void connect() {
        // Adds the current user id and login token on the calling thread just before sending. The
        // login in use at connect time is therefore the one sent, not the login at construction.
        GarnetixServer.withLogin(params);
        new Thread() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    result = GarnetixServer.call("POST", "/order/create", params);
                } catch (GarnetixServer.Failure f) {
                    // detailCode receives the failure message, which is the server's msg, the raw
                    // response body, or the network error text.
                    onCreateOrderFailed(f.code, f.getMessage());
                    return;
                }
                // The whole answer is passed along as well; orderID is an empty string when the
                // server omits order_id.
                onCreateOrderSuccess(result.optString("order_id"), result);
            }
        }.start();
    }
}
