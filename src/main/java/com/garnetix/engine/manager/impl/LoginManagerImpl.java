/*
 * Drives the login screens and the network login. Each start method opens OriginalLoginActivity
 * with the engine's screen orientation, and all but the plain login one add an IK_REQUEST_STAGE
 * extra that names the screen to show. autoLogin reads the stored credentials, builds the guest
 * request and shows a loading dialog; it then either logs in with the stored account or fires the
 * guest request after a one-second delay. Both request callbacks pass results to EngineController
 * and close the dialog. isLoginActive depends on two pieces of state: loginPending, set by three
 * launchers, and the screen that setLoginActivity registers; reset clears both.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.garnetix.R;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.LoginManager;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.network.AccountLoginRequest;
import com.garnetix.network.GuestLoginRequest;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.garnetix.utils.LoginLogger;
import com.garnetix.utils.Logger;

import java.lang.ref.SoftReference;

public class LoginManagerImpl implements LoginManager {

    /**
     * Preferred activity for getActivity. Nothing in this class assigns it, so when it is null or
     * cleared, getActivity falls back to the engine's current activity.
     */
    protected SoftReference<Activity> activityRef;
    /**
     * Guest request rebuilt by createConnectThread on each autoLogin. The loading dialog's switch
     * button interrupts it, and connectAfterDelay checks that interrupted flag before connecting.
     */
    private GuestLoginRequest connectThread;
    /**
     * Set by launchLogin, launchUpgrade and launchGuest2Garnetix and cleared only by reset; while
     * it is false, isLoginActive returns false.
     */
    private boolean loginPending = false;
    /**
     * Login screen registered through setLoginActivity. The soft reference may be cleared under
     * memory pressure, and isLoginActive then reports no active login.
     */
    private SoftReference<Activity> loginActivityRef;
    private SoftReference<Activity> pendingActivityRef;
    private Context context;
    /**
     * Holds a single loading dialog; showLoadingDialog dismisses any showing one before replacing
     * it.
     */
    private Dialog loadingDialog;
    /**
     * Fetched from EngineController just before each logLogin call.
     */
    private LoginLogger loginLogger;

    @Override
    public void init(GarnetixRunConfig config) {
        context = config.getContext();
    }

    public void launchLogin(Activity pending) {
        // Marks a flow as pending before the screen opens, so isLoginActive can turn true once
        // that screen calls setLoginActivity.
        loginPending = true;
        startLoginActivity(pending);
    }

    public void launchUpgrade(Activity pending) {
        loginPending = true;
        startUpgradeActivity(pending);
    }

    public void launchGuest2Garnetix(Activity pending) {
        loginPending = true;
        startGuest2GarnetixActivity(pending);
    }

    /**
     * Unlike launchLogin, this leaves loginPending unchanged, so a register screen alone never
     * makes isLoginActive true.
     */
    public void launchRegister(Activity pending) {
        startRegisterActivity(pending);
    }

    /**
     * After this, isLoginActive stays false until a launcher sets the flag and a login screen is
     * registered again.
     */
    public void reset() {
        loginPending = false;
        if (loginActivityRef != null) {
            loginActivityRef.clear();
            loginActivityRef = null;
        }
    }

    /**
     * True only when a flow is pending, a login screen is registered and still held, and that
     * screen is not finishing. UserManagerImpl checks this to drop switch requests while the login
     * UI is up.
     */
    public boolean isLoginActive() {
        if (!loginPending) {
            return false;
        }

        if (loginActivityRef == null) {
            return false;
        }

        if (loginActivityRef.get() == null) {
            return false;
        }

        return !loginActivityRef.get().isFinishing();
    }

    /**
     * Leaves loginPending unchanged, like launchRegister.
     */
    public void launchLoginSwitch(Activity pending) {
        startLoginSwitchActivity(pending);
    }

    /**
     * Looks up the platform registered as GoogleGame. If it exists and supports Google, it asks
     * that platform to log in, and a failure falls back to guest autoLogin. Otherwise it opens the
     * choose-login screen. A successful Google login does nothing further in this class.
     */
    public void loginWithGoogle() {
        ThirdPlatform thirdPlatform = EngineController.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame");
        Log.e("", "thirdPlatform = " + thirdPlatform);
        if (thirdPlatform != null && thirdPlatform.isSupportGoogle()) {
            //如果支持谷歌登录则进行登录
            thirdPlatform.requestLogin(new ThirdPlatform.LoginCallback() {
                @Override
                public void onLoginSuccess() {

                }

                @Override
                public void onLoginFailed() {
                    Log.e("", "onLoginFailed  \u767b\u5f55\u5931\u8d25 \u6e38\u5ba2\u767b\u5f55");
                    autoLogin();
                }
            });
        } else {
            Log.e("", "\u4e0d\u652f\u6301Google \u6e38\u5ba2\u767b\u5f55");
            showChooseLogin();
        }
    }

    /**
     * Returns the activity held by activityRef, or the engine's current activity cast to Activity
     * when none is held.
     */
    protected Activity getActivity() {
        if (activityRef == null) {
            return (Activity) EngineController.getInstance().getCurrentActivity();
        } else if (activityRef.get() == null) {
            return (Activity) EngineController.getInstance().getCurrentActivity();
        } else {
            return activityRef.get();
        }
    }

    /**
     * 自动登录方法
     */
    public void autoLogin() {
        // The store returns an empty string for unset values. An empty username or password
        // therefore means a guest login, while a full pair means an account login.
        // createConnectThread runs first so that the dialog's switch button and connectAfterDelay
        // act on this attempt's request.
        String username = EngineController.getInstance().getUserInfoStore().getUsername();
        String password = EngineController.getInstance().getUserInfoStore().getPassword();

        createConnectThread();
        showLoadingDialog();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            connectAfterDelay();
        } else {
            login(username, password);
        }

    }

    /**
     * Sleeps one second on a new thread, then connects the guest request unless the switch button
     * interrupted it during the wait. An InterruptedException from the sleep is swallowed, and the
     * check still runs.
     */
    private void connectAfterDelay() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    ;
                }
                if (!connectThread.isInterrupted()) {
                    connectThread.connect();
                }
            }
        }.start();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * If either argument is empty, both are replaced by the stored pair, so login("", "") repeats
     * the stored account login. Success stores the result through EngineController, clears the
     * logging-in state, logs the login with a timestamp on the UI thread and closes the dialog.
     * Failure forwards only the message to onLoginError.
     */
    public void login(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            username = EngineController.getInstance().getUserInfoStore().getUsername();
            password = EngineController.getInstance().getUserInfoStore().getPassword();
        }

        AccountLoginRequest connect = new AccountLoginRequest(username, password) {
            @Override
            protected void onSuccess(final String userId, final String loginToken, final String touristUserId,
                                     final String displayName, final String touristLoginToken, final String displayEmail,
                                     final String userType) {

                // The result is stored here on the callback thread and again inside the UI-thread
                // runnable, which also saves the tourist id and token before logging.
                EngineController.getInstance().saveLoginResult(userId, loginToken, touristUserId, displayName,
                        touristLoginToken, displayEmail, userType);
                EngineController.getInstance().setLoggingIn(false);
                EngineController.getInstance().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        EngineController.getInstance().saveLoginResult(userId,
                                loginToken,
                                touristUserId,
                                displayName,
                                touristLoginToken,
                                displayEmail,
                                userType);
                        EngineController.getInstance().saveTouristToken(touristUserId, touristLoginToken);
                        EngineController.getInstance().setLoggingIn(false);

                        EngineController.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginLogger = EngineController.getInstance().getLoginLogger();

                                // Wall-clock milliseconds at the moment the log call runs, not
                                // when the server answered.
                                long loginTime = System.currentTimeMillis();
                                loginLogger.logLogin(userId, loginToken, touristUserId,
                                        displayName, touristLoginToken,
                                        displayEmail, loginTime, 1);

                            }
                        });
                    }
                });


                dismissLoadingDialog();
            }

            @Override
            protected void onFailure(int code, String msg) {
                // The numeric code is dropped; only the message reaches the engine.
                EngineController.getInstance().onLoginError(msg);
                dismissLoadingDialog();
            }
        };
        // Starts the account request; the outcome arrives through onSuccess or onFailure above.
        connect.connect();
    }

    /**
     * The only start method that sends no IK_REQUEST_STAGE extra.
     */
    private void startLoginActivity(Activity pending) {
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        pending.startActivity(i);
    }

    /**
     * Every screen opened by this class carries the engine's current orientation under
     * screen_orientation.
     */
    private void putScreenOrientation(Intent i) {
        i.putExtra("screen_orientation", EngineController.getInstance().getScreenOrientation());
    }

    /**
     * Has no activity argument, so the screen is started from getActivity.
     */
    private void showChooseLogin() {
        startChooseLoginActivity(getActivity());
    }

    private void startChooseLoginActivity(Activity pending) {
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        i.putExtra("IK_REQUEST_STAGE", "CHOOSW_LOGIN_STATE");
        pending.startActivity(i);
    }

    /**
     * Builds but does not start a fresh guest request, replacing any earlier one. On success it
     * stores the result, clears the logging-in state, then logs the login and closes the dialog on
     * the UI thread. On failure it reports the message and closes the dialog.
     */
    private void createConnectThread() {
        connectThread = new GuestLoginRequest() {
            @Override
            protected void onSuccess(final String userId, final String loginToken, final String touristUserId,
                                     final String displayName, final String touristLoginToken, final String displayEmail,
                                     final String userType) {

                Log.e("", "\u6e38\u5ba2\u767b\u5f55\u6210\u529f\uff0c\u8bf7\u6c42\u56de\u8c03");

                EngineController.getInstance().saveLoginResult(userId, loginToken, touristUserId, displayName,
                        touristLoginToken, displayEmail, userType);
                EngineController.getInstance().setLoggingIn(false);
                EngineController.getInstance().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loginLogger = EngineController.getInstance().getLoginLogger();

                        long loginTime = System.currentTimeMillis();
                        loginLogger.logLogin(userId, loginToken, touristUserId,
                                displayName, touristLoginToken,
                                displayEmail, loginTime, 1);

                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            protected void onFailure(int code, String msg) {
                EngineController.getInstance().onLoginError(msg);
                dismissLoadingDialog();
            }
        };
    }

    /**
     * Runs on the UI thread using the engine's UI context. The switch-account button is visible
     * only when EngineController.switchAccountEnabled is true. Tapping it interrupts the guest
     * request, closes the dialog and opens the switch screen with keepGarnetixCenterAlive false.
     * setCancelable(false) stops the back key from closing the dialog.
     */
    private void showLoadingDialog() {
        EngineController.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                loadingDialog = new Dialog(
                        EngineController.getInstance().getUiContext(),
                        R.style.garnetix_fullscreen_transparent_dialog);
                loadingDialog.setContentView(R.layout.garnetix_login_loading);
                loadingDialog.findViewById(R.id.garnetix_loginloading_switch_btn).setVisibility(EngineController.switchAccountEnabled ? View.VISIBLE : View.GONE);
                loadingDialog.findViewById(R.id.garnetix_loginloading_switch_btn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (connectThread != null) {
                            connectThread.interrupt();
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        switchUser((Activity) EngineController.getInstance().getCurrentActivity(), false);
                    }
                });

                loadingDialog.show();
                loadingDialog.setCancelable(false);
            }
        });
    }


    /**
     * The flag reaches the screen as the LOGIN_SWITCH_IS_LOGIN_STAGE extra.
     */
    public void switchUser( Activity pending, boolean keepGarnetixCenterAlive) {
        startSwitchActivity(pending, keepGarnetixCenterAlive);
    }

    private void startSwitchActivity(Activity pending, boolean isLogin) {
        Logger.debug("startSwitchActivity ===========>");
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        i.putExtra("IK_REQUEST_STAGE", "SWITCH_ACTIVITY");
        i.putExtra("LOGIN_SWITCH_IS_LOGIN_STAGE", isLogin);
        pending.startActivity(i);
    }

    /**
     * Null when no screen was registered or the reference was cleared.
     */
    public Activity getLoginActivity() {
        return loginActivityRef == null ? null : loginActivityRef.get();
    }

    public Activity getPendingActivity() {
        return pendingActivityRef == null ? null : pendingActivityRef.get();
    }

    private void startUpgradeActivity(Activity pending) {
        Logger.debug("startUpgradeActivity ===========>");
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        i.putExtra("IK_REQUEST_STAGE", "GUEST_UPGRADE_STAGE");
        pending.startActivity(i);
    }

    private void startRegisterActivity(Activity pending) {
        Logger.debug("startRegisterActivity ===========>");
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        i.putExtra("IK_REQUEST_STAGE", "GARNETIX_REGISTER_STAGE");
        pending.startActivity(i);
    }

    private void startLoginSwitchActivity(Activity pending) {
        Logger.debug("startLoginSwitchActivity ===========>");
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        i.putExtra("IK_REQUEST_STAGE", "LOGIN_SWITCH_ACTIVITY");
        pending.startActivity(i);
    }

    public void launchBindEmail(Activity pending) {
        startBindEmailActivity(pending);
    }

    private void startBindEmailActivity(Activity pending) {
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        i.putExtra("IK_REQUEST_STAGE", "BINDEMAIL_SINGLE_ACTIVITY");
        pending.startActivity(i);
    }

    private void startGuest2GarnetixActivity(Activity pending) {
        Intent i = new Intent(pending, OriginalLoginActivity.class);
        putScreenOrientation(i);
        i.putExtra("IK_REQUEST_STAGE", "GUEST_2GARNETIX_STAGE");
        pending.startActivity(i);
    }

    public void setPendingActivity(Activity activity) {
        pendingActivityRef = new SoftReference<Activity>(activity);
    }

    /**
     * The login screen must call this for isLoginActive to see it; each call replaces the earlier
     * registration.
     */
    public void setLoginActivity(Activity activity) {
        loginActivityRef = new SoftReference<Activity>(activity);
    }


    /**
     * Does nothing, so the dialog, the request and the stored references stay as they are.
     */
    @Override
    public void release() {

    }


}
