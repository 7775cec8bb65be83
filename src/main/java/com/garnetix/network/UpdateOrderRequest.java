/*
 * Posts an order's id, status and platform callback params, plus the stored login, to
 * /order/update from a new thread. It answers through one of two callbacks on that thread.
 * Optional settings change the HTTP method and show an indeterminate progress dialog on the UI
 * thread. The worker asks the UI thread to dismiss that dialog before it calls back. Both setters
 * take effect only if called before connect.
 */
package com.garnetix.network;

import android.app.ProgressDialog;

import com.garnetix.engine.controller.EngineController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports an order's platform result (receipt and signature) to the server; runs off the main
 * thread, with a progress dialog while it runs when enabled.
 */
public abstract class UpdateOrderRequest {

    private final Map<String, String> params = new HashMap<String, String>();
    /**
     * Passed straight to GarnetixServer.call. "GET" moves the params into the query string, and
     * any other value sends them as a form body.
     */
    private String requestMethod = "POST";
    private boolean progressDialog;
    private ProgressDialog dialog;

    public UpdateOrderRequest(String orderId, int status, Map<String, String> platformCallbackParams) {
        // Platform params are copied first, so order_id and status override keys of the same name.
        // withLogin later overrides user_id and login_token in the same way. The map must not be
        // null, because putAll would throw.
        params.putAll(platformCallbackParams);
        params.put("order_id", orderId);
        params.put("status", String.valueOf(status));
    }

    protected abstract void onUpdateOrderSuccess(JSONObject result);

    protected abstract void onUpdateOrderFailed(int httpStatusCode, String detailCode);

    public void setRequestMethod(String method) {
        requestMethod = method;
    }

    public void enableProgressDialog(boolean enable) {
        progressDialog = enable;
    }

    public void connect() {
        // Adds the stored login on the calling thread at connect time.
        GarnetixServer.withLogin(params);
        if (progressDialog) {
            EngineController.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null title and message with indeterminate set to true give a spinner-only
                    // dialog. Its reference is kept so that the worker's later UI-thread post can
                    // dismiss it.
                    dialog = ProgressDialog.show(EngineController.getInstance().getUiContext(), null, null, true);
                }
            });
        }
        new Thread() {
            @Override
            public void run() {
                JSONObject result = null;
                GarnetixServer.Failure failure = null;
                try {
                    result = GarnetixServer.call(requestMethod, "/order/update", params);
                } catch (GarnetixServer.Failure f) {
                    failure = f;
                }
                if (progressDialog) {
                    EngineController.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against dialog not having been set by the show step.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                // The result callbacks run on the worker thread right after the dismiss is posted,
                // without waiting for it to run.
                if (failure != null) {
                    onUpdateOrderFailed(failure.code, failure.getMessage());
                } else {
                    onUpdateOrderSuccess(result);
                }
            }
        }.start();
    }
}
