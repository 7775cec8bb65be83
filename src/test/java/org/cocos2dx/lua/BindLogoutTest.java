/*
 * Plays the Lua side of binding and logout. After login, SdkUtil.bindAccount opens the upgrade
 * screen, which the test fills in and submits. The bridge's lua list then shows the bind callback,
 * and after logout the count of online events stays at one.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.ui.origin.OriginalLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.Wait;

public class BindLogoutTest extends GameTestBase {

    @Test
    public void bindAccountOnTheUpgradeScreenThenLogoutStopsOnlineReports() throws Exception {
        start();
        login();
        SdkUtil.bindAccount();
        Activity upgrade = Robolectric.buildActivity(OriginalLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TextView) upgrade.findViewById(R.id.garnetix_login_username)).setText("ann");
        ((TextView) upgrade.findViewById(R.id.garnetix_login_password)).setText("pw");
        upgrade.findViewById(R.id.garnetix_login_submit).performClick();
        // Entry 0 is the login callback, so the bind callback is entry 1.
        Wait.until(() -> lua.size() == 2);
        assertEquals("g_bindAccountCallBackFunc()", lua.get(1));

        SdkUtil.updataOnline("{\"userID\":1001,\"serverID\":1}");
        SdkUtil.logout();
        Wait.until(() -> lua.size() == 3);
        assertEquals("g_logoutCallBackFunc()", lua.get(2));
        // Two minutes of main-looper time pass, yet the single online event from updataOnline is
        // the only one counted, so none follow logout.
        idleSeconds(120);
        assertEquals(1, count("online"));
    }
}
