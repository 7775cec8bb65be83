/*
 * Base for the RSDK tests: each test gets a fresh in-process server and Robolectric activity. The
 * game's listeners are dynamic proxies that record every callback as one string in heard. Tests
 * call init first; login and user then go through the RSDKPlatform singleton, and results are read
 * back from heard by index.
 */
package com.peltetra.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garnetix.engine.manager.impl.UserInfoStoreImpl;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.UserInfo;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Wait;

/** Starts where the game does: RSDKPlatform; stand-in server in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class RsdkTestBase {

    protected StandInServer server;
    protected Activity activity;
    /** What the game's listeners heard, e.g. "onLoginSuccess 10001 0 gx_". */
    protected final List<String> heard = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected RSDKPlatform rsdk() {
        return RSDKPlatform.getInstance();
    }

    protected void init() {
        // Privacy agreement is saved after init; idling the main looper then runs the posted init
        // work and its callback before init returns.
        rsdk().init(activity, "key", "secret", "private", listener(InitListener.class));
        new UserInfoStoreImpl().savePrivacyAgreed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game listener that adds each call to heard. */
    @SuppressWarnings("unchecked")
    protected <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Only the first argument is recorded; a callback with no arguments records just the
            // method name, since trim drops the trailing space.
            Object arg = args == null ? "" : args[0];
            if (arg instanceof UserInfo) {
                UserInfo user = (UserInfo) arg;
                // A UserInfo argument is flattened to its id, type and prefix, separated by
                // spaces.
                arg = user.getUserId() + " " + user.getUserType() + " " + user.getPrefix();
            }
            heard.add((method.getName() + " " + arg).trim());
            return null;
        });
    }

    protected String login() {
        int before = heard.size();
        rsdk().login("", listener(LoginListener.class));
        // The login result is the first entry added after the call.
        Wait.until(() -> heard.size() > before);
        return heard.get(before);
    }

    protected String user(String name, String param) {
        return rsdk().callStringFunction("user", name, param);
    }
}
