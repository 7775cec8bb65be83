/*
 * Tests the login flows through the platform's user manager: fast guest login, the switch button
 * on the loading dialog, account login, and register, upgrade, email binding and cancel. Each test
 * starts a flow on the base class's activity and builds the started login screen with nextScreen.
 * It fills fields with type and clicks submit. It then waits for a handler to add to heard and
 * checks the server's users, tokens and tracked events.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.impl.LoginManagerImpl;
import com.garnetix.entity.User;
import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.manager.UserManager;
import com.garnetix.ui.origin.OriginalLoginActivity;

import org.junit.Test;

import testsupport.Wait;
import org.robolectric.shadows.ShadowDialog;

public class GarnetixLoginTest extends GarnetixTestBase {

    private UserManager users() {
        return GarnetixPlatform.getInstance().getUserManager();
    }

    /**
     * The user id the engine holds after a login, compared with what the server recorded.
     */
    private String userId() {
        return EngineController.getInstance().getUserInfoManager().getUserInfo().getUserId();
    }

    /**
     * Shared by both upgrade requests in the last test; each outcome adds one string, e.g.
     * "upgrade garnetix".
     */
    private final UserUpgradeHandler upgradeHandler = new UserUpgradeHandler() {
        protected void onUpgradeSuccess(User user) {
            heard.add("upgrade " + user.getUserType());
        }

        protected void onUpgradeFailed() {
            heard.add("upgrade failed");
        }

        protected void onUserCancel() {
            heard.add("upgrade cancel");
        }
    };

    @Test
    public void firstFastLoginIsAGuestAfterGoogleFailsThenAutoLogin() throws Exception {
        long start = System.currentTimeMillis();
        users().requestFast(activity, loginHandler());
        Wait.until(() -> heard.size() == 1);
        // The first fast login takes at least a second before it reports the guest.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals("login garnetix_guest", heard.get(0));
        String guest = userId();
        // The stored login token maps on the server to the same guest id.
        assertEquals(guest, server.loginTokens.get(EngineController.getInstance().getUserInfoStore().getLoginToken()));

        // A second fast login reuses the stored guest: the same id, and still one user on the
        // server.
        users().requestFast(activity, loginHandler());
        Wait.until(() -> heard.size() == 2);
        assertEquals("login garnetix_guest", heard.get(1));
        assertEquals(guest, userId());
        assertEquals(1, server.garnetix.users.size());
    }

    @Test
    public void switchButtonInterruptsTheGuestLoginAndOpensTheSwitchScreen() throws Exception {
        users().requestFast(activity, loginHandler());
        // Clicks the switch button on the loading dialog while the guest login is still pending.
        ShadowDialog.getLatestDialog().findViewById(R.id.garnetix_loginloading_switch_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OriginalLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SWITCH_ACTIVITY", next.getStringExtra("IK_REQUEST_STAGE"));
        // Waits past the second the guest login takes, then runs the looper, to show the
        // interrupted login neither created a user nor reported.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.garnetix.users.isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void accountLoginFromTheLoginScreen() throws Exception {
        users().requestSwitchUser(activity, loginHandler(), false);
        OriginalLoginActivity screen = nextScreen();
        type(screen, R.id.garnetix_login_username, "ann");
        // Submitting with only a username shows the empty-field message instead of logging in.
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        assertEquals(screen.getString(R.string.garnetix_login_empty),
                ((TextView) screen.findViewById(R.id.garnetix_login_message)).getText().toString());
        type(screen, R.id.garnetix_login_password, "pw");
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        Wait.until(() -> heard.size() == 1);
        assertEquals("login garnetix", heard.get(0));
        // A successful login finishes the login screen.
        assertTrue(screen.isFinishing());
        assertEquals(1, server.garnetix.users.size());
        assertEquals("ann", EngineController.getInstance().getUserInfoStore().getUsername());

        // A second login with the wrong password reports failure.
        users().requestSwitchUser(activity, loginHandler(), false);
        screen = nextScreen();
        type(screen, R.id.garnetix_login_username, "ann");
        type(screen, R.id.garnetix_login_password, "wrong");
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        Wait.until(() -> heard.size() == 2);
        assertEquals("login failed", heard.get(1));
    }

    @Test
    public void registerUpgradeBindEmailAndBack() throws Exception {
        // launchRegister takes no handler, so the login handler is put on the event bus to hear
        // the register's login.
        EngineController.getInstance().getEventBus().register(loginHandler());
        ((LoginManagerImpl) EngineController.getInstance().getLoginManager()).launchRegister(activity);
        OriginalLoginActivity screen = nextScreen();
        type(screen, R.id.garnetix_login_username, "reg");
        type(screen, R.id.garnetix_login_password, "pw");
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        // Waits on the server's REGISTER event rather than on heard, then checks the login was
        // reported.
        Wait.until(() -> server.garnetix.tracked.stream().anyMatch(e -> e.name.equals("REGISTER")));
        assertEquals("login garnetix", heard.get(0));

        users().requestUpgrade(activity, upgradeHandler);
        screen = nextScreen();
        type(screen, R.id.garnetix_login_username, "up");
        type(screen, R.id.garnetix_login_password, "pw");
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        Wait.until(() -> heard.size() == 2);
        assertEquals("upgrade garnetix", heard.get(1));

        users().bindEmail(activity, new BindEmailHandler() {
            protected void onSuccess(String email) {
                heard.add("email " + email);
            }

            protected void onFailed() {
            }

            protected void onCancel() {
            }
        });
        screen = nextScreen();
        type(screen, R.id.garnetix_login_email, "a@b.c");
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        // Binding an email reports right after submit, with no wait.
        assertEquals("email a@b.c", heard.get(2));

        users().requestUpgrade(activity, upgradeHandler);
        screen = nextScreen();
        // Back on the upgrade screen reports a cancel and finishes the screen.
        screen.onBackPressed();
        assertEquals("upgrade cancel", heard.get(3));
        assertTrue(screen.isFinishing());
    }
}
