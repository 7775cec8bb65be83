/*
 * Runs a purchase on the main thread in three steps. payForProduct checks initialisation and
 * network, and starts a login if needed. addPayment validates the product table and asks the game
 * server for an order id. payOnline then sends the Garnetix payment request with that id as game
 * extra data. Constructing the plugin starts platform initialisation through
 * GarnetixWrapper.initSDK. The static mActivity, mIAPOnline and mOrderId are shared, so the newest
 * instance is the one every result is reported for.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Payment plugin that gets an order id from the game server and then requests payment through the
 * Garnetix platform. Every outcome goes through payResult on the main thread. The codes used here are
 * 0 paid, 1 failed, 3 no network, 4 missing field, 5 SDK init success and 6 SDK init failure or
 * not initialised.
 */
public class IAPOnlineGarnetix implements InterfaceIAP {

    private static final String LOG_TAG = "IAPOnlineGarnetix";

    private static Activity mActivity = null;
    private static boolean mDebug = false;
    private static InterfaceIAP mIAPOnline = null;
    /**
     * Set by addPayment and read by payOnline. payOnline may rewrite productId with a prefix.
     */
    private String productId;
    private String roleId;
    private String roleName;
    private String serverId;
    /**
     * The latest order id from the game server, which getOrderId returns. An empty string means
     * none was obtained.
     */
    private static String mOrderId = "";

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Initialisation then
     * reports back through payResult with code 5 or 6.
     */
    public IAPOnlineGarnetix(Context context) {
        mActivity = (Activity) context;
        mIAPOnline = this;
        Hashtable config = Wrapper.getDeveloperInfo();
        configDeveloperInfo(config);
    }

    /**
     * Writes only when debug mode is on.
     */
    private static void LogD(String msg) {
        if (!mDebug)
            return;

        Log.d(LOG_TAG, msg);
    }

    private static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    /**
     * Reads the product table and reports code 4 if a required key is missing. Otherwise it builds
     * the order request and asks the server for an order id asynchronously. Product_Count and
     * Coin_Num are not in the null check. A missing or non-numeric count or price throws
     * NumberFormatException, which the outer catch reports as code 1.
     */
    private void addPayment(Hashtable<String, String> info) {

        try {
            LogD("productInfo==>" + info.toString());
            System.out.println("productInfo==>" + info.toString());

            productId = info.get("Product_Id");
            final String productName = info.get("Product_Name");
            String productPrice = info.get("Product_Price");
            String productCount = info.get("Product_Count");

            roleId = info.get("Role_Id");
            roleName = info.get("Role_Name");
            serverId = info.get("Server_Id");

            String productType = info.get("Product_Type");
            String coinNum = info.get("Coin_Num");

            if (productId == null
                    || productName == null || productPrice == null
                    || roleId == null || roleName == null || serverId == null
                    || productType == null) {
                payResult(4, "something is null");
                return;
            }

            String ext = info.get("EXT");
            if (ext == null) {
                ext = "";
            }
            // Counts below 2 become 1. Example: Product_Count "2" with Product_Price "2.5" gives
            // price 5.0, sent as "5.0". A count of "0" or "-3" charges one unit.
            int count = Integer.parseInt(productCount) > 1 ? Integer.parseInt(productCount) : 1;
            final float price = count * Float.parseFloat(productPrice);
            Hashtable<String, String> requestData = IAPWrapper.formatPayRequestData(price + "", roleId, serverId, GarnetixWrapper.getUserID(), productId, productName, coinNum, productType, productCount, ext);
            requestData.put("r_order_url", Wrapper.getSDKParm_r_order_url(GarnetixWrapper.getSDKServerName()));

            final SdkHttpListener getOrderIdListener = new SdkHttpListener() {

                @Override
                public void onResponse(String getOrderIdResponse) {
                    LogD("getOrderIdResponse==>" + getOrderIdResponse);
                    try {
                        IPayCallback getOrderIdCallback = new IPayCallback() {

                            @Override
                            public void onSuccessed(int res, String msg) {
                            }

                            @Override
                            public void onFailed(int err, String msg) {
                            }

                        };

                        // The IPayCallback here ignores both outcomes. An empty orderId is what
                        // marks failure, and it is checked on the main thread below. Any exception
                        // from this line is caught and reported as code 1.
                        mOrderId = IAPWrapper.handlerGetOrderIdDataFromServer(getOrderIdResponse, getOrderIdCallback).orderId;

                        PluginWrapper.runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                if (!mOrderId.equals("")) {
                                    payOnline(price, productName, mOrderId);
                                } else {
                                    payResult(1, "getPayOrderId faild");
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogE("Error during payment", e);
                        payResult(1, "getPayOrderId faild " + e.toString());
                    }

                }

                @Override
                public void onError() {
                    payResult(1, "getPayOrderId->onError");
                }

            };
            // The request is asynchronous, so addPayment returns at once and every later result
            // comes through the listener.
            IAPWrapper.getPayOrderId(mActivity, requestData, getOrderIdListener);


        } catch (Exception e) {
            LogE("Error during payment", e);
            payResult(1, "getPayOrderId faild " + e.toString());
        }

    }

    private void configDeveloperInfo(Hashtable<String, String> pInfo) {
        LogD("initDeveloperInfo invoked " + pInfo.toString());

        ILoginCallback listener = new ILoginCallback() {

            @Override
            public void onSuccessed(int code, String info) {

                payResult(5, info);
            }

            @Override
            public void onFailed(int code, String info) {
                payResult(6, "initSDK failed! " + info);
            }

        };

        GarnetixWrapper.initSDK(mActivity, pInfo, listener);
    }

    private void payOnline(float productPrice, String productDesc, String orderID) {
        // 计费信息
        Wrapper.getSDKParm_r_nofify_url(GarnetixWrapper.getSDKServerName());

        // purely numeric product ids get the "tk_gold_0" prefix
        String regEx = "^[-\\+]?[\\d]*$";
        // The pattern also accepts an optional sign and the empty string. Example: "5" becomes
        // "tk_gold_05", "-5" becomes "tk_gold_0-5", and "gold5" is left unchanged.
        Pattern p = Pattern.compile(regEx);
        if (p.matcher(productId).matches()) {
            productId = "tk_gold_0" + productId;
        }
        final PaymentManager.PaymentRequest payment = new PaymentManager.PaymentRequest();
        System.out.println("productId-->" + productId);
        payment.setProductId(productId);
        payment.setProductName(productDesc);
        // The amount is the total from addPayment, count times unit price, not the unit price.
        payment.setAmount(productPrice);
        payment.setCurrency(UserGarnetix.currency);
        payment.setGameUsername(roleName);
        payment.setGameUserId(roleId);
        payment.setServerId(serverId);
        payment.setGameExtra(orderID);
        // 这里处理支付请求
        GarnetixPlatform.getInstance().getPaymentManager().requestPay(mActivity, payment, new PaymentHandler() {
            @Override
            protected void onPaymentSuccess(PaymentEvent paymentEvent) {
                payResult(0, "支付成功");
            }

            @Override
            protected void onPaymentFailed() {
                payResult(1, "支付失败");
            }

            @Override
            protected void onServerError() {
                payResult(1, "服务器出错");
            }

            @Override
            protected void onUserTokenUnavailable() {
                payResult(1, "用户token验证失败");
            }

            @Override
            protected void onUserCancel() {
                payResult(1, "用户取消");
            }
        });
    }

    /**
     * Hands the code and message to IAPWrapper.onPayResult on the main thread, always for
     * mIAPOnline rather than for this instance.
     */
    private void payResult(final int ret, final String msg) {
        LogD("payResult: " + ret + " msg : " + msg);

        PluginWrapper.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                IAPWrapper.onPayResult(mIAPOnline, ret, msg);
            }
        });
    }

    @Override
    public void payForProduct(final Hashtable<String, String> info) {
        LogD("ProductInfo==>" + info.toString());
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (!GarnetixWrapper.isInited()) {
                    payResult(6, "inited fialed!");
                    return;
                }

                if (!GarnetixWrapper.networkReachable(mActivity)) {
                    payResult(3, "Network not available!");
                    return;
                }
                if (!GarnetixWrapper.isLogined()) {

                    GarnetixWrapper.userLogin(mActivity, new ILoginCallback() {

                        @Override
                        public void onSuccessed(int code, String payLoad) {
                            addPayment(info);
                        }

                        @Override
                        public void onFailed(int code, String payLoad) {
                            payResult(1, "Login failed");
                        }

                    });
                } else {
                    addPayment(info);
                }
            }
        });
    }

    /**
     * Also sets the debug flag of GarnetixWrapper.
     */
    @Override
    public void setDebugMode(boolean debug) {
        mDebug = debug;
        GarnetixWrapper.setDebugMode(mDebug);
    }

    @Override
    public String getPluginId() {
        return GarnetixWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return GarnetixWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return GarnetixWrapper.getSDKVersion();
    }

    /**
     * Returns the order id from the most recent server reply on any instance, or "" before the
     * first.
     */
    @Override
    public String getOrderId() {
        return mOrderId;
    }


}
