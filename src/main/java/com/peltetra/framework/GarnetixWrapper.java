/*
 * Keeps static state for the Garnetix platform and takes a game through initialisation, login and
 * server session setup. initSDK registers a configuration-change receiver and the lifecycle
 * forwarding, then initMovgasdk starts the platform. Until the platform reports success, start,
 * resume and stop events are only recorded in the movgasdk_need flags, and a Handler replays them
 * afterwards. userLogin shows the platform login and stores the token, id and user type in the r_
 * fields. getAccessToken sends those fields to the auth server and sets the login flag, user id
 * and prefix from the reply. bindAccount and the getters read the same static fields.
 */
package com.peltetra.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.broadCastReceiver.MyBroadcastReceiver;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrapper around the Garnetix platform covering initialisation, login with token exchange, and
 * forwarding of Activity lifecycle events. State is process-wide, so the last Activity passed in
 * is the one used.
 */
public class GarnetixWrapper {

    private static final String TAG = "GarnetixWrapper";
    private static final String SDK_SERVER_NAME = "androidmovga";
    private static final String PLUGIN_ID = "100003";
    private static final String PLUGIN_VERSION = "2.0.6_" + "1.0.0";
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Message codes for the Handler built in initHandler. Each code replays one lifecycle call
     * that arrived before initialisation finished.
     */
    private static final int MOVGASDK_ONRESUME = 101;
    private static final int MOVGASDK_ONSTART = 102;
    private static final int MOVGASDK_ONSTOP = 103;
    /**
     * Overwritten by initSDK and userLogin, and read by initMovgasdk and bindAccount.
     */
    private static Activity mActivity = null;
    private static boolean mDebug = false;
    private static ILoginCallback mAccountSwitchListener = null;
    /**
     * Becomes true only when the platform completion callback reports result 0. Both the early
     * return in initSDK and the lifecycle forwarding test it.
     */
    private static boolean mIsInited = false;
    /**
     * Set true by getAccessToken only when the server reply parses. Its other outcomes set it
     * false, and setLogined can set it directly.
     */
    private static boolean sIsLogined = false;
    /**
     * Holds the callback of the most recent userLogin. Its failure paths, getAccessToken and
     * bindAccount all report through it, so bindAccount needs a userLogin to have run first.
     */
    public static ILoginCallback mILoginCallback = null;
    /**
     * Replaced on every initSDK call. The platform completion callback reports to whichever
     * callback is stored at the moment it fires.
     */
    public static ILoginCallback mInitCallback = null;
    private static String mUserId;
    /**
     * Kept as a string, not a boolean. Only userLogin assigns it here, switching it to "true" when
     * the user's extra data has email_binding true.
     */
    public static String isBindEmail = "false";//是否绑定了email
    /**
     * Taken from the "oauthLoginServer" config key and sent as server_url. It is null if the key
     * is absent.
     */
    private static String mAuthLoginServer;
    private static boolean mIsToolBar = false;
    /**
     * Each flag is set by its onStart, onResume or onStop callback. It is cleared once the
     * platform call is made, either at once or later from the Handler.
     */
    private static boolean movgasdk_need_onresume = false;
    private static boolean movgasdk_need_onstart = false;
    private static boolean movgasdk_need_onstop = false;
    /**
     * While this is true, lifecycle events are recorded but not forwarded, and a repeat initSDK
     * call ends the process.
     */
    public static boolean isConfigChange = false;
    /**
     * Third-party user id for facebook logins. userLogin resets it to "" on each login, so other
     * account types don't keep an earlier value.
     */
    public static String _fbUid = "";

    /**
     * Login request fields sent by getAccessToken. In this file only r_token, r_pid and r_userType
     * are assigned, so the rest go out with their initial values.
     */
    private static String r_sdkserver_name = SDK_SERVER_NAME;
    public static String r_token = "";
    public static String r_pid = "";
    private static String r_nickname = "";
    private static String r_userType = "1"; // 0==游客, 1==garnetix，2==facebook
    private static String r_login_time = "";

    private static String r_sign = "";

    private static String r_refresh_token = "";
    private static String r_platform_sdk_data = "";
    private static String r_ext1 = "";
    private static String r_ext2 = "";
    private static String r_ext3 = "";
    private static String r_customData="";
    private static Handler mhandler;
    /**
     * Filled from pid_prefix in the server reply. getUserIDWithPrefix puts it in front of mUserId.
     */
    private static String userIDPrefix = "";
    /**
     * Separate from r_userType: this value is the user_type returned by the server, and
     * getLoginUserType hands it out.
     */
    private static String userType = "1";
    /**
     * Set before the platform call and never cleared. So GarnetixPlatform.init runs at most once
     * per process, whatever its result.
     */
    private static boolean hasInit = false;


    private static MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Exchanges the Garnetix login fields gathered in userLogin for a game server session. A parsed
     * response reports code 2 with the data. An unparseable one still goes to onSuccessed, with
     * code 5. Only a transport error uses onFailed.
     */
    public static void getAccessToken(final Context context, final ILoginCallback listener) {
        // server_url and rsdk_param are the two keys handed to UserWrapper.getAccessToken.
        Hashtable info = new Hashtable();
        info.put("server_url", mAuthLoginServer);
        String param = UserWrapper.formatLoginRequestData(
                r_sdkserver_name, r_token, r_refresh_token,r_pid, r_nickname, r_userType, r_customData,
                r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3).toString();
        info.put("rsdk_param", param);

        UserWrapper.getAccessToken(context, info, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                // A null result is treated as failure. The listener is passed in as well, so the
                // parser may report through it too.
                LoginCallbackDataInfo dataInfo = UserWrapper.handlerLoginDataFromServer(response, listener);
                if (dataInfo != null) {  //通知上层请求成功
                    sIsLogined = true;
                    // The prefix and userType come from the server reply. getUserIDWithPrefix and
                    // getLoginUserType read them later.
                    GarnetixWrapper.setUserIDPrefix(dataInfo.pid_prefix);
                    userType = dataInfo.user_type;
                    LogD("garnetix userType-->" + userType);
                    LogD("movgafbuid-->" + _fbUid);
                    // A null or empty pid keeps the earlier mUserId. getUserID then returns the
                    // previous value, which is null before any successful exchange.
                    if (!(dataInfo.pid == null || dataInfo.pid.isEmpty())) {
                        GarnetixWrapper.mUserId = dataInfo.pid;
                    }
                    listener.onSuccessed(2, dataInfo.toString());
                } else {//请求失败
                    sIsLogined = false;
                    listener.onSuccessed(5, "login fail");
                }
            }

            @Override
            public void onError() {
                LogD("getAccessToken onError");
                sIsLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });
    }

    /**
     * Stores the callback and Activity, then either answers at once if the platform is already
     * initialised or does the one-time setup. The return value is mIsInited at that moment. On a
     * first call it is false unless platform init completed synchronously, and the real outcome
     * arrives later through the callback.
     */
    public static boolean initSDK(Activity context, Hashtable<String, String> config, ILoginCallback callback) {
        mInitCallback = callback;
        mActivity = context;
        if (mIsInited) {
            // A repeat call while isConfigChange is set terminates the process, so the success
            // callback below is not reached in that case.
            if (isConfigChange) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            mInitCallback.onSuccessed(0, "INIT_SUCCESS");
            return true;
        }

        // The receiver (on the application context, for the whole process) and the lifecycle
        // callback are registered only on the first call, since later calls return above.
        myBroadcastReceiver = new MyBroadcastReceiver();
        mAuthLoginServer = config.get("oauthLoginServer");

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        mActivity.getApplicationContext().registerReceiver(myBroadcastReceiver,intentFilter);

        setActivityCallback();
        // The Facebook SDK is initialised before platform initialisation starts.
        FacebookSdk.sdkInitialize(mActivity);
        initMovgasdk();
        return mIsInited;
    }

    /**
     * Starts GarnetixPlatform.init, requesting READ_PHONE_STATE. On result 0 it marks the SDK
     * initialised, reports INIT_SUCCESS, posts deep-link handling to the main thread and replays
     * the pending lifecycle calls. Any other result reports code 1 with INIT_FAIL.
     */
    public static void initMovgasdk() {
        if (hasInit){
            return;
        }
        hasInit = true;
        // The Handler must exist before init so the completion callback can post to it. new
        // Handler(Callback) binds to the calling thread's Looper, so this has to run on a thread
        // that has one.
        initHandler();
        GarnetixPlatform.init(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE},new GarnetixPlatform.PlatformInitCompleteCallback() {
            public void onPlatformInitComplete(int result) {
                if (result != 0) {
                    mIsInited = false;
                    mInitCallback.onFailed(1, "INIT_FAIL");
                    Log.e(TAG, "GarnetixSDK Init Failed.");
                } else {
                    LogD("initSuccess");
                    mIsInited = true;
                    mInitCallback.onSuccessed(0, "INIT_SUCCESS");
                    PluginWrapper.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SocialGarnetixFacebook.deepLinkData();
                        }
                    });

                    // Pending events are replayed in a fixed order: start, then resume, then stop.
                    // Each one is queued only if its flag is still set.
                    if (movgasdk_need_onstart) {
                        mhandler.sendEmptyMessage(MOVGASDK_ONSTART);
                    }
                    if (movgasdk_need_onresume) {
                        mhandler.sendEmptyMessage(MOVGASDK_ONRESUME);
                    }
                    if (movgasdk_need_onstop) {
                        mhandler.sendEmptyMessage(MOVGASDK_ONSTOP);
                    }
                }
            }
        });

    }

    /**
     * Returns true only when an active network exists and reports isAvailable. No active network,
     * or any exception, gives false.
     */
    public static boolean networkReachable(Context context) {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo == null) {
                return bRet;
            }
            bRet = networkInfo.isAvailable();
        } catch (Exception e) {
            LogE("netWork error", e);
        }
        return bRet;
    }

    /**
     * Builds the account switch listener only once. Both outcomes go to UserGarnetix.actionResult
     * with code and message unchanged.
     */
    private static void setAccountSwitch() {
        LogD("setAccountSwitch");
        if (mAccountSwitchListener == null) {
            mAccountSwitchListener = new ILoginCallback() {

                @Override
                public void onSuccessed(int code, String msg) {
                    System.out.println("\n<-switch success->");
                    UserGarnetix.actionResult(code, msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    UserGarnetix.actionResult(code, msg);
                }

            };
        }
    }

    /**
     * Shows the Garnetix fast login. On success the user type is mapped to r_userType (facebook 2,
     * garnetix_guest 0, anything else 1) and the token is exchanged via getAccessToken. Failure and
     * cancel both report code 6.
     */
    public static void userLogin(final Activity context, final ILoginCallback callback) {
        mActivity = context;
        mILoginCallback = callback;
        GarnetixPlatform.getInstance().getUserManager().requestFast(mActivity, new UserLoginHandler() {
            @Override
            protected void onLoginSuccess(User user) {
                LogD("garnetixUserid:" + user.getUserId() + ",usertype:" + user.getUserType());
                try {
                    // The user's extra data is parsed as JSON. A parse failure is only printed and
                    // leaves isBindEmail unchanged.
                    JSONObject jsonObject = new JSONObject(user.getExtraData());
                    if (jsonObject.optBoolean("email_binding")) {
                        isBindEmail = "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                r_pid = user.getUserId();
                r_token = user.getToken();
                _fbUid = "";
                r_userType = "1";
                // Example: type "facebook" gives r_userType "2" and takes the third-party id,
                // "garnetix_guest" gives "0", and any other type keeps "1".
                if("facebook".equals(user.getUserType())){
                    r_userType = "2";
                    _fbUid = user.getThirdPlatfromUserId();
                }else if("garnetix_guest".equals(user.getUserType())){
                    r_userType = "0";
                }
                // Passes mILoginCallback rather than callback. The two are the same unless another
                // userLogin replaced the field before this login finished.
                getAccessToken(context,mILoginCallback);
            }

            @Override
            protected void onLoginFailed() {
                //用户登陆失败
                mILoginCallback.onFailed(6, "login cancel");
            }

            @Override
            protected void onUserCancel() {
                //用户取消登陆或注销
                mILoginCallback.onFailed(6, "login cancel");
            }
        });
    }
    /**
     * Runs the platform upgrade flow against mActivity. Success reports code 15 with an empty
     * message, and failure or cancel reports code 5 with "bind failed", all through
     * mILoginCallback.
     */
    public static void bindAccount(String accountId) {
        GarnetixPlatform.getInstance().getUserManager().requestUpgrade(mActivity, new UserUpgradeHandler() {
            @Override
            protected void onUpgradeSuccess(User user) {
                // 玩家指定升级成功
                System.out.println("upgradeUserInfo-->"+user.getUserId());
                mILoginCallback.onSuccessed(15, "");
            }
            @Override
            protected void onUpgradeFailed() {
                // 玩家指定升级失败
                mILoginCallback.onFailed(5, "bind failed");
            }

            @Override
            protected void onUserCancel() {
                mILoginCallback.onFailed(5,"bind failed");
            }
        });
    }

    /**
     * Logs whether or not debug mode is on. A null message is logged as an empty string.
     */
    private static void LogD(String msg) {
        Log.d(TAG, msg == null ? "" : msg);
    }


    private static void LogE(String msg, Exception e) {
        e.printStackTrace();
    }

    public static void closeToolBar() {
        mIsToolBar = false;
    }

    public static String getLoginUserType() {
        return userType;
    }

    public static String getPluginId() {
        return PLUGIN_ID;
    }

    public static String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public static String getSDKServerName() {
        return SDK_SERVER_NAME;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getUserID() {
        return mUserId;
    }

    public static String getUserIDPrefix() {
        return userIDPrefix;
    }

    /**
     * Plain string concatenation. Example: prefix "" with no user id yet gives "null", and prefix
     * "ab_" with id "42" gives "ab_42".
     */
    public static String getUserIDWithPrefix() {
        return getUserIDPrefix()+getUserID();
    }

    /**
     * Each message calls the matching platform lifecycle method and clears its flag. Returning
     * false lets Handler.handleMessage run afterwards, which does nothing for a plain Handler.
     */
    private static void initHandler() {
        mhandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Log.w(TAG, "handleMessage:"+msg);
                switch (msg.what) {
                    case MOVGASDK_ONRESUME:
                        GarnetixPlatform.getInstance().onActivityResume();
                        movgasdk_need_onresume = false;
                        break;
                    case MOVGASDK_ONSTART:
                        GarnetixPlatform.getInstance().onActivityStart();
                        movgasdk_need_onstart = false;
                        break;
                    case MOVGASDK_ONSTOP:
                        GarnetixPlatform.getInstance().onActivityStop();
                        movgasdk_need_onstop = false;
                        break;
                }
                return false;
            }
        });
    }

    public static boolean isInited() {
        return mIsInited;
    }

    public static boolean isLogined() {
        return sIsLogined;
    }

    public static boolean ismIsToolBar() {
        return mIsToolBar;
    }

    /**
     * Registers the lifecycle forwarding with PluginWrapper. Only start, resume, stop and activity
     * results reach the platform, and the remaining callbacks at most print a line.
     */
    private static void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // results for request codes 64207 and 64206 are not passed on to the Garnetix SDK
                if(requestCode != 64207 && 64206 != requestCode){
                    GarnetixPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
                }
            }

            @Override
            public void onResume() {
                System.out.println("onResume");
                // The flag is set before the checks so that an event arriving before init, or
                // during a configuration change, is kept for the Handler replay.
                movgasdk_need_onresume = true;
                if (!isConfigChange) {
                    if (mIsInited) {
                        GarnetixPlatform.getInstance().onActivityResume();
                        movgasdk_need_onresume = false;
                    }
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
                // Same pattern as onResume: the flag stays set unless the platform can be told at
                // once.
                movgasdk_need_onstop = true;
                if (!isConfigChange) {
                    if (mIsInited) {
                        GarnetixPlatform.getInstance().onActivityStop();
                        movgasdk_need_onstop = false;
                    }
                }

            }

            @Override
            public void onStart() {
                // Same pattern as onResume: the flag stays set unless the platform can be told at
                // once.
                movgasdk_need_onstart = true;
                if (!isConfigChange) {
                    if (mIsInited) {
                        GarnetixPlatform.getInstance().onActivityStart();
                        movgasdk_need_onstart = false;
                    }
                }

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onDestroy() {
                System.out.println("<--onDestroy-->");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {

            }
        });

    }

    public static void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public static void setLogined(boolean isLogined) {
        sIsLogined = isLogined;
    }

    public static void setUserIDPrefix(String prefix) {
        userIDPrefix = prefix;
    }

    public static void setmIsToolBar(boolean isToolBar) {
        mIsToolBar = isToolBar;
    }

    public static void showToolBar() {
        mIsToolBar = true;
    }

}
