/*
 * Base class for the platform tests. Before each test it starts the in-process server, sets up a
 * plain activity, initialises the platform on it with no arguments and a callback that ignores the
 * result, and records privacy consent. After each test it stops the server unless a test cleared
 * the field. Subclasses record handler callbacks as strings in heard and use the helpers to open
 * login screens, fill fields and wait for tracked events.
 */
package com.garnetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.manager.impl.UserInfoStoreImpl;
import com.garnetix.entity.User;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.ui.origin.OriginalLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GarnetixApi;
import standin.StandInServer;
import testsupport.Wait;

/** The program joined as the game joins it, with the stand-in server in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class GarnetixTestBase {

    protected StandInServer server;
    protected Activity activity;
    /** What the handlers heard, e.g. "login garnetix_guest". */
    protected final List<String> heard = new ArrayList<String>();

    @Before
    public void startPlatform() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarnetixPlatform.init(activity, new String[0], result -> { });
        // Records privacy consent before each test; GarnetixPlatformTest clears the stored user
        // info where it expects the consent dialog.
        new UserInfoStoreImpl().savePrivacyAgreed();
    }

    @After
    public void stopServer() {
        // Null when a test already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }


    protected SwitchUserHandler loginHandler() {
        return new SwitchUserHandler() {
            protected void onLoginSuccess(User user) {
                heard.add("login " + user.getUserType());
            }

            protected void onLoginFailed() {
                heard.add("login failed");
            }

            protected void onUserCancel() {
                heard.add("login cancel");
            }
        };
    }

    /** The names of the events the server tracked, sorted, once there are count of them. */
    static List<String> trackedNames(StandInServer server, int count) {
        // Blocks until at least count events have arrived; any beyond count are included in the
        // list too.
        Wait.until(() -> server.garnetix.tracked.size() >= count);
        List<String> names = new ArrayList<String>();
        for (GarnetixApi.TrackedEvent event : server.garnetix.tracked) {
            names.add(event.name);
        }
        Collections.sort(names);
        return names;
    }

    /** The login screen the last request opened. */
    protected OriginalLoginActivity nextScreen() {
        // Takes the next activity the base activity started, so each call opens the screen the
        // latest request started.
        return Robolectric.buildActivity(OriginalLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    protected void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }
}
