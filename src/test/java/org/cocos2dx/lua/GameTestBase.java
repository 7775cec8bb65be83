package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnetix.engine.manager.impl.UserInfoStoreImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Wait;

/** The game started as the launcher starts it, with the stand-in server in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected StandInServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    /** What Lua received, e.g. "g_payCallBackFunc(payFail)". */
    protected final List<String> lua = Cocos2dxLuaJavaBridge.calls;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** AppActivity created, started and resumed: runs SdkUtil.initSDK. */
    protected void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Logs in as the privacy-agreed guest; returns the user id. */
    protected String login() {
        new UserInfoStoreImpl().savePrivacyAgreed();
        SdkUtil.platLogin();
        Wait.until(() -> !lua.isEmpty());
        return server.rsdk.logins.get(0);
    }

    /** The first report whose key has this value, once it came. */
    protected Map<String, String> report(String key, String value) {
        Wait.until(() -> reports().stream().anyMatch(r -> value.equals(r.get(key))));
        return reports().stream().filter(r -> value.equals(r.get(key))).findFirst().get();
    }

    private List<Map<String, String>> reports() {
        return new ArrayList<Map<String, String>>(server.report.reports);
    }

    /** Ids of the events the analytics plugin got (it logs each), in order. */
    protected List<String> events() {
        return ShadowLog.getLogsForTag("AnalyticsGarnetix").stream().filter(l -> l.msg.startsWith("eventId = "))
                .map(l -> l.msg.substring(10)).collect(Collectors.toList());
    }

    protected long count(String event) {
        return events().stream().filter(event::equals).count();
    }

    protected void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
