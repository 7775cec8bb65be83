/*
 * Shows one login form whose fields and outcome depend on the stage string passed in the starting
 * Intent, and reports results as events on the engine's event bus. For the email-binding stage it
 * stores the typed email and posts BindEmailEvent. For every other stage it runs
 * AccountLoginRequest, saves the answer into the controller and its stores, and reports a login,
 * register or upgrade outcome. Network answers arrive on a worker thread and are moved to the UI
 * thread before any view or the controller is touched. finish is overridden so that every exit
 * resets the login manager.
 */
package com.garnetix.ui.origin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.entity.User;
import com.garnetix.event.BindEmailEvent;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.network.AccountLoginRequest;

/**
 * The login screen. Its IK_REQUEST_STAGE decides what it asks: an account form (login, switch,
 * register, guest upgrade), guest or account (CHOOSW_LOGIN_STATE), or an email (bind email).
 * Back is the stage's cancel.
 */
public class OriginalLoginActivity extends Activity {

    private String stage;
    private TextView message;
    private EditText username;
    private EditText password;
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the login manager, which the overridden finish later
        // resets.
        EngineController.getInstance().getLoginManager().setLoginActivity(this);
        // String.valueOf turns a missing extra into the text "null", so stage is never null. A
        // missing stage matches no known stage and gets the plain account form, whose success goes
        // through LoginLogger.
        stage = String.valueOf(getIntent().getStringExtra("IK_REQUEST_STAGE"));
        setContentView(R.layout.garnetix_login);
        message = (TextView) findViewById(R.id.garnetix_login_message);
        username = (EditText) findViewById(R.id.garnetix_login_username);
        password = (EditText) findViewById(R.id.garnetix_login_password);
        email = (EditText) findViewById(R.id.garnetix_login_email);
        // The email stage shows only the email field, and every other stage shows username and
        // password.
        boolean bindEmail = isBindEmail();
        username.setVisibility(bindEmail ? View.GONE : View.VISIBLE);
        password.setVisibility(bindEmail ? View.GONE : View.VISIBLE);
        email.setVisibility(bindEmail ? View.VISIBLE : View.GONE);
        View guest = findViewById(R.id.garnetix_login_guest);
        guest.setVisibility("CHOOSW_LOGIN_STATE".equals(stage) ? View.VISIBLE : View.GONE);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first resets the login manager through the overridden finish, then
                // autoLogin is asked to log in. This bypasses onBackPressed, so no cancel event is
                // posted.
                finish();
                EngineController.getInstance().getLoginManager().autoLogin();
            }
        });
        findViewById(R.id.garnetix_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private boolean isBindEmail() {
        return "BINDEMAIL_SINGLE_ACTIVITY".equals(stage);
    }

    private boolean isUpgrade() {
        return "GUEST_UPGRADE_STAGE".equals(stage) || "GUEST_2GARNETIX_STAGE".equals(stage);
    }

    private boolean isRegister() {
        return "GARNETIX_REGISTER_STAGE".equals(stage);
    }

    private void submit() {
        final String name = username.getText().toString();
        final String pass = password.getText().toString();
        String mail = email.getText().toString();
        // The conditional operator binds looser than ||. The email stage needs a non-empty email,
        // and other stages need both username and password. For example, a name with an empty
        // password shows the empty message and sends nothing. Whitespace-only input counts as
        // non-empty.
        if (isBindEmail() ? TextUtils.isEmpty(mail) : TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
            message.setText(R.string.garnetix_login_empty);
            return;
        }
        // Clears any earlier error before a new attempt.
        message.setText("");
        if (isBindEmail()) {
            // Email binding makes no server call here: it saves the email locally, posts success
            // code 0 and closes.
            EngineController.getInstance().getUserInfoStore().saveEmail(mail);
            EngineController.getInstance().getEventBus().post(new BindEmailEvent(0, mail));
            finish();
            return;
        }
        // Every non-email stage, including register and upgrade, uses the same account login call;
        // the stage decides only which events follow.
        new AccountLoginRequest(name, pass) {
            @Override
            protected void onSuccess(final String userId, final String loginToken, final String touristUserId,
                                     final String displayName, final String touristLoginToken, final String displayEmail,
                                     final String userType) {
                // The callback arrives on the request's worker thread, so the result is handed to
                // the UI thread before any view or the controller is used.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoggedIn(name, pass, userId, loginToken, touristUserId, displayName, touristLoginToken,
                                displayEmail, userType);
                    }
                });
            }

            @Override
            protected void onFailure(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity stays open with the failure message shown, so the user can
                        // retry.
                        message.setText(msg);
                        // An upgrade failure posts UserUpgradeEvent code 2, and other stages pass
                        // the message to the controller's login error handling.
                        if (isUpgrade()) {
                            EngineController.getInstance().getEventBus().post(new UserUpgradeEvent(2, null));
                        } else {
                            EngineController.getInstance().onLoginError(msg);
                        }
                    }
                });
            }
        }.connect();
    }

    private void onLoggedIn(String name, String pass, String userId, String loginToken, String touristUserId,
                            String displayName, String touristLoginToken, String displayEmail, String userType) {
        EngineController controller = EngineController.getInstance();
        // The login answer, the tourist token, the cleared logging-in flag and the typed
        // credentials are all stored before the user posted below is read.
        controller.saveLoginResult(userId, loginToken, touristUserId, displayName, touristLoginToken, displayEmail,
                userType);
        controller.saveTouristToken(touristUserId, touristLoginToken);
        controller.setLoggingIn(false);
        controller.getUserInfoStore().saveUsername(name);
        controller.getUserInfoStore().savePassword(pass);
        User user = controller.getUserInfoManager().getUserInfo();
        // An upgrade posts only UserUpgradeEvent code 0. Other stages go through LoginLogger,
        // which posts UserLoginEvent code 0, and a register then also posts UserRegisterEvent code
        // 0.
        if (isUpgrade()) {
            controller.getEventBus().post(new UserUpgradeEvent(0, user));
        } else {
            // loginType 1 is passed for this account form; LoginLogger uses it only in its log
            // line.
            controller.getLoginLogger().logLogin(userId, loginToken, touristUserId, displayName, touristLoginToken,
                    displayEmail, System.currentTimeMillis(), 1);
            if (isRegister()) {
                controller.getEventBus().post(new UserRegisterEvent(0, user));
            }
        }
        // Closes through the overridden finish, which resets the login manager.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Code 1 marks a cancel in every event posted here, against 0 for success and 2 for an
        // upgrade failure.
        if (isBindEmail()) {
            EngineController.getInstance().getEventBus().post(new BindEmailEvent(1, null));
        } else if (isUpgrade()) {
            EngineController.getInstance().getEventBus().post(new UserUpgradeEvent(1, null));
        } else {
            // a register cancelled is a login cancelled: no registration to track
            EngineController.getInstance().getEventBus().post(new UserLoginEvent(1, null));
        }
        finish();
    }

    @Override
    public void finish() {
        // Runs before super.finish on the guest, email-binding, login-success and back paths
        // alike, so the manager is reset whenever this activity closes itself.
        EngineController.getInstance().getLoginManager().reset();
        super.finish();
    }
}
