/*
 * Tests the platform's other features against the in-process server. It covers extra tracking
 * calls with the bound game user and share and invite routing by platform name. It also covers the
 * consent dialog before the first fast login, switch-user and logout, lifecycle calls, and login
 * and register events turned into tracked events. Results are read from heard and from the
 * server's tracked events via trackedNames, which waits for a count and sorts.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.impl.InviteManagerImpl;
import com.garnetix.engine.manager.impl.ShareManagerImpl;
import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.UserManager;
import com.garnetix.ui.origin.OriginalLoginActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.GarnetixApi;
import testsupport.Wait;

public class GarnetixPlatformTest extends GarnetixTestBase {

    /**
     * Builds the one-entry parameter map each tracking call takes.
     */
    private static Map<String, String> map(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }


    @Test
    public void additionalTrackingReachesTheServerWithTheGameUser() {
        // Binds the game user first, so every tracked event carries server id 9 and user id 42.
        GarnetixPlatform.getInstance().getUserManager().bindGameUserInfo(
                new UserManager.GameUserInfo().setServerId("9").setUsername("ann").setUserId("42"));
        AdditionalManager manager = GarnetixPlatform.getInstance().getAdditionalManager();
        // Each user-level call gives user_level_tag, and levels 3 and 7 add a named event while 8
        // does not, so the 11 calls yield 13 events.
        manager.userLevelTrack(activity, map("user_level", "3"));
        manager.userLevelTrack(activity, map("user_level", "7"));
        manager.userLevelTrack(activity, map("user_level", "8"));
        manager.commandLevelTrack(activity, map("command_level", "8"));
        manager.achievedLevelTrack(activity, map("achieved_level", "80"));
        manager.completedStory(activity);
        manager.completedTutorial(activity);
        manager.firstPurchaseTime(activity, map("time", "1"));
        manager.firstPurchaseUserInfo(activity, map("power", "5"));
        manager.userFirstGroupMissionTrack(activity, map("mission", "1"));
        manager.userGroupMissionTimesTrack(activity, map("times", "2"));
        // Compared sorted, so the order the events reach the server doesn't matter.
        assertEquals(Arrays.asList("ACHIEVED_LEVEL_EIGHTY", "COMMAND_LEVEL_EIGHT", "COMPLETED_TUTORIAL",
                "FIRST_PURCHASE_TIME", "FIRST_PURCHASE_USERINFO", "USER_LEVEL_SEVEN", "completed_story_tag",
                "user_first_group_mission_tag", "user_group_mission_times_tag", "user_level_tag", "user_level_tag",
                "user_level_tag", "user_level_three"), trackedNames(server, 13));
        for (GarnetixApi.TrackedEvent event : server.garnetix.tracked) {
            assertEquals("42", event.params.get("game_user_id"));
            assertEquals("9", event.params.get("game_server_id"));
            if (event.name.startsWith("user_level")) {
                // Each user_level event carries one of the three levels sent.
                assertTrue(event.params.get("user_level").matches("[378]"));
            }
        }
    }

    @Test
    public void shareAndInviteGoThroughTheEnabledPlatformOnly() {
        // Built directly rather than taken from the platform instance.
        ShareManagerImpl share = new ShareManagerImpl();
        share.requestShare(activity, "GoogleGame", new ShareManager.ShareRequest(), shareHandler("first"));
        share.requestShare(activity, "Twitter", new ShareManager.ShareRequest(), shareHandler("second"));
        InviteManagerImpl invite = new InviteManagerImpl();
        invite.requestInvite(activity, "GoogleGame", new InviteManager.InviteRequest(), inviteHandler("first"));
        invite.requestInvite(activity, "Twitter", new InviteManager.InviteRequest(), inviteHandler("second"));
        // GoogleGame share is not supported and Twitter share is disabled; the GoogleGame invite
        // fails and the Twitter invite reports nothing.
        assertEquals(Arrays.asList("first not supported", "second disabled", "first invite failed"), heard);
    }

    private ThiredPlatFormHandler shareHandler(final String name) {
        return new ThiredPlatFormHandler() {
            protected void onShareSuccess(String result) {
                heard.add(name + " shared");
            }

            protected void onShareFailed() {
                heard.add(name + " failed");
            }

            protected void onPlatformDisabled() {
                heard.add(name + " disabled");
            }

            protected void onPlatformNotSupport() {
                heard.add(name + " not supported");
            }
        };
    }

    private InviteHandler inviteHandler(final String name) {
        return new InviteHandler() {
            protected void onInviteSuccess(String result) {
                heard.add(name + " invited");
            }

            protected void onInviteFailed() {
                heard.add(name + " invite failed");
            }
        };
    }

    @Test
    public void firstFastLoginAsksForConsentThenLogsInAsGuest() {
        // Clears the stored user info; the test then expects a consent dialog and nothing sent
        // until it is accepted.
        activity.getApplication().getSharedPreferences("GARNETIX_USERINFO", 0).edit().clear().commit();
        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, new UserLoginHandler() {
            protected void onLoginSuccess(User user) {
                heard.add(user.getUserType() + " " + user.getUserId());
            }

            protected void onLoginFailed() {
                heard.add("failed");
            }

            protected void onUserCancel() {
                heard.add("cancel");
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Before consent, no login is reported and no user exists on the server.
        assertTrue(heard.isEmpty() && server.garnetix.users.isEmpty());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> !heard.isEmpty());
        // The guest id comes from the one user the server created.
        String guest = server.garnetix.users.values().iterator().next().userId;
        assertEquals(Arrays.asList("garnetix_guest " + guest), heard);
        assertEquals("garnetix_guest", EngineController.getInstance().getUserInfoStore().getUserType());
    }

    @Test
    public void switchUserIsDroppedWhileALoginScreenIsActiveAndLogoutIsReported() {
        // Starts and sets up a login screen, so one is active when switch-user is requested.
        EngineController.getInstance().getLoginManager().launchLogin(activity);
        Intent login = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(OriginalLoginActivity.class, login).setup();
        GarnetixPlatform.getInstance().getUserManager().requestSwitchUser(activity, new SwitchUserHandler() {
            protected void onLoginSuccess(User user) {
            }

            protected void onLoginFailed() {
            }

            protected void onUserCancel() {
            }
        }, false);
        // The switch request starts no new screen while the login screen is active.
        assertNull(shadowOf(activity).getNextStartedActivity());

        UserLogoutHandler logout = new UserLogoutHandler() {
            protected void onLogoutSuccess(User user) {
                heard.add("logged out " + user.getUserId());
            }

            protected void onUserNotLogin() {
                heard.add("not logged in");
            }
        };
        // With nothing saved, logout reports not logged in; after saveLoginResult stores user 7 it
        // reports that user logged out.
        GarnetixPlatform.getInstance().getUserManager().requestLogout(logout);
        EngineController.getInstance().saveLoginResult("7", "t", "", "", "", "", "garnetix");
        GarnetixPlatform.getInstance().getUserManager().requestLogout(logout);
        assertEquals(Arrays.asList("not logged in", "logged out 7"), heard);
    }

    @Test
    public void lifecycleReachesToolBarAndRelease() {
        // The three lifecycle calls together must log the toolbar message three times.
        GarnetixPlatform.getInstance().onActivityStart();
        GarnetixPlatform.getInstance().onActivityResume();
        GarnetixPlatform.getInstance().onActivityStop();
        int toolBarCalls = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            toolBarCalls += "Do Not Support ToolBar.".equals(item.msg) ? 1 : 0;
        }
        assertEquals(3, toolBarCalls);

        // A handler with a private @Handle method, registered on the bus, hears the release event.
        EngineController.getInstance().getEventBus().register(new EventHandler() {
            @Handle(PlatformReleaseEvent.class)
            private void onRelease(PlatformReleaseEvent event) {
                heard.add("released");
            }
        });
        GarnetixPlatform.release();
        assertEquals(Arrays.asList("released"), heard);
    }

    @Test
    public void registerUserHandlerTracksLoginsAndRegistrations() {
        EngineController controller = EngineController.getInstance();
        // A guest login gives LOGIN, a third-party login gives LOGIN_TP with its type as tpName,
        // the event with code 2 and no user adds nothing, and the register gives REGISTER: three
        // events.
        controller.getEventBus().post(new UserLoginEvent(0, new User("1", "t", "", "garnetix_guest")));
        controller.getEventBus().post(new UserLoginEvent(0, new User("2", "t", "", "facebook")));
        controller.getEventBus().post(new UserLoginEvent(2, null));
        controller.getEventBus().post(new UserRegisterEvent(0, new User("3", "t", "", "garnetix")));
        assertEquals(Arrays.asList("LOGIN", "LOGIN_TP", "REGISTER"), trackedNames(server, 3));
        for (GarnetixApi.TrackedEvent event : server.garnetix.tracked) {
            if (event.name.equals("LOGIN_TP")) {
                assertEquals("facebook", event.params.get("tpName"));
            }
        }
    }
}
