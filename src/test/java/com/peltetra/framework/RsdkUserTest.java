/*
 * Takes one user through login, account binding, logout, account switch and two refused logins via
 * RSDKPlatform, checking each listener callback in heard and what the server recorded. bindScreen
 * starts binding and builds the OriginalLoginActivity from the intent the test activity started,
 * so the test can fill in the form and submit it.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.Handle;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.peltetra.framework.controller.BindAccountListener;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import testsupport.Wait;

public class RsdkUserTest extends RsdkTestBase {

    private OriginalLoginActivity bindScreen() {
        rsdk().bindAccount(listener(BindAccountListener.class));
        return Robolectric.buildActivity(OriginalLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loginBindLogoutSwitchAndRefusedLogins() throws Exception {
        init();
        String login = login();
        String pid = server.garnetix.users.keySet().iterator().next();
        // After the guest login, pid is the only user on the server; the login reports user type 0
        // and prefix gx_.
        assertEquals("onLoginSuccess " + pid + " 0 gx_", login);
        assertEquals(Arrays.asList(pid), server.rsdk.logins);
        assertEquals("true", user("isLogined", ""));

        // as the code is, a cancelled upgrade is reported as code 5: a bind failure
        bindScreen().onBackPressed();
        // heard then holds init, login and the first bind result, which makes three entries.
        Wait.until(() -> heard.size() == 3);
        OriginalLoginActivity screen = bindScreen();
        ((TextView) screen.findViewById(R.id.garnetix_login_username)).setText("up");
        ((TextView) screen.findViewById(R.id.garnetix_login_password)).setText("pw");
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        // Filling in username and password and submitting completes the bind, which makes the
        // fourth entry.
        Wait.until(() -> heard.size() == 4);
        assertEquals(Arrays.asList("onBindFail bind failed", "onBindSuccess"), heard.subList(2, 4));

        user("logout", "");
        assertEquals("false", user("isLogined", ""));
        // Exactly one logout line under the RSDKPlatform tag shows that logout ran once.
        assertEquals(1, ShadowLog.getLogsForTag("RSDKPlatform").stream()
                .filter(item -> item.msg.equals("user plugin result 7: logout success")).count());
        rsdk().accountSwitch();
        // The entry is read with no wait, so it is already in heard when accountSwitch returns.
        assertEquals("onAccountSwitchSuccess account success", heard.get(4));

        // the game auth server no longer knows the token: it refuses
        EngineController.getInstance().getEventBus().register(new EventHandler() {
            @Handle(UserLoginEvent.class)
            private void expire(UserLoginEvent event) {
                server.loginTokens.clear();
            }
        });
        assertEquals("onLoginFail login fail", login());

        // a failed platform init leaves the wrapper not inited
        Field inited = GarnetixWrapper.class.getDeclaredField("mIsInited");
        inited.setAccessible(true);
        inited.set(null, false);
        assertEquals("onLoginFail initSDK fail!", login());
    }
}
