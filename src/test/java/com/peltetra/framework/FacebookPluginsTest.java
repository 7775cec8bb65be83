/*
 * Drives ShareGarnetixFacebook and SocialGarnetixFacebook directly, with a StandInServer started
 * before each test and stopped after it, and a fresh Robolectric Activity as their context. The
 * plugins answer only through the Android log. Each test therefore reads an answer back with
 * result, which waits until a line under the wrapper's tag carries " result <code>: " and returns
 * the text after it. Tests that read a second answer under the same code call ShadowLog.reset
 * first, because result always takes the first matching line.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.facebook.AccessToken;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Wait;

/** The Facebook plugins as the RSDK framework creates and calls them, stand-in server in-process. */
@RunWith(RobolectricTestRunner.class)
public class FacebookPluginsTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // The null check is for myInfoWithHttpPictureAndEmptyOnGraphError, which stops the server
        // itself and clears the field so it is not stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    /** The message the wrapper (log tag) got under that code, once it arrives. */
    private static String result(String wrapper, int code) {
        // Example: "SocialWrapper" with code 2 gives the marker " result 2: ", which a line for
        // code 29 does not contain, because of the colon.
        String head = " result " + code + ": ";
        // The answer may arrive after the plugin call returns, so wait first; the second stream
        // then re-reads the log and findFirst takes the earliest matching line.
        Wait.until(() -> ShadowLog.getLogsForTag(wrapper).stream().anyMatch(l -> l.msg.contains(head)));
        String msg = ShadowLog.getLogsForTag(wrapper).stream().filter(l -> l.msg.contains(head)).findFirst().get().msg;
        // Returns everything after the marker, e.g. "... result 23:
        // {\"success\":1,\"callbackHandler\":7}" gives the JSON object alone.
        return msg.substring(msg.indexOf(head) + head.length());
    }

    @Test
    public void shareAnswersWithTheCallbackHandlerAndFailsWithoutNetwork() {
        ShareGarnetixFacebook plugin = new ShareGarnetixFacebook(activity);
        Hashtable<String, String> info = new Hashtable<String, String>();
        // The callbackHandler value 7 must come back unchanged beside success 1.
        info.put("data", "{\"link\":\"http://example.com/game\",\"callbackHandler\":7}");
        plugin.share(info);
        assertEquals("{\"success\":1,\"callbackHandler\":7}", result("ShareWrapper", 23));

        // With no active network, the same info now fails under code 1 instead of 23.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        plugin.share(info);
        assertEquals("Network not available!", result("ShareWrapper", 1));
    }

    @Test
    public void myInfoWithHttpPictureAndEmptyOnGraphError() {
        SocialGarnetixFacebook plugin = new SocialGarnetixFacebook(activity);
        plugin.fbGetMyInfo("{\"fields\":\"id,name,picture\"}");
        assertEquals("{\"name\":\"Robin Tester\",\"id\":\"100001\",\"picture\":\"http:\\/\\/pictures.example.com\\/100001.jpg\"}",
                result("SocialWrapper", 29));

        // Without the reset, result would return the earlier successful code-29 line again.
        ShadowLog.reset();
        // The server is stopped and the field set to null so that the @After skips it; the failing
        // Graph request then yields an empty JSON object under the same code.
        server.stop();
        server = null;
        plugin.fbGetMyInfo("{\"fields\":\"id,name,picture\"}");
        assertEquals("{}", result("SocialWrapper", 29));
    }

    @Test
    public void friendsOverAllPagesThenTheirNumber() throws Exception {
        // The test starts with no current token; afterwards the token must hold user_friends, so
        // fetching friends produced one with that permission.
        AccessToken.setCurrentAccessToken(null);
        SocialGarnetixFacebook plugin = new SocialGarnetixFacebook(activity);
        plugin.fbGetFriendsInfo("{\"fields\":\"picture,name,installed\",\"defaultIcon\":\"icon.png\"}");
        // All pages are merged into one array of five entries; friend 1 carries the defaultIcon
        // value instead of a picture URL.
        JSONArray friends = new JSONArray(result("SocialWrapper", 26));
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
        assertEquals(5, friends.length());
        assertEquals("http://pictures.example.com/100002.jpg", friends.getJSONObject(0).getString("picture"));
        assertEquals("icon.png", friends.getJSONObject(1).getString("picture"));
        assertEquals("Eva Lind", friends.getJSONObject(4).getString("name"));

        // fbGetFriendsNumber answers under the same code 26, so the log is reset or result would
        // return the friend list again.
        ShadowLog.reset();
        plugin.fbGetFriendsNumber("");
        assertEquals("[{\"summary\":5}]", result("SocialWrapper", 26));
    }

    @Test
    public void inviteSaysPlayWithMeWhenNoMessage() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("data", "{}");
        new SocialGarnetixFacebook(activity).inviteFriend(info);
        // An empty data object still gives code 0 and an empty uid list, and the default message
        // PLAY WITH ME is logged under FacebookWrapper.
        assertEquals("{\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}", result("SocialWrapper", 24));
        assertTrue(ShadowLog.getLogsForTag("FacebookWrapper").stream().anyMatch(l -> l.msg.equals("PLAY WITH ME")));
    }

    @Test
    public void deepLinkFromTheInboundIntentElseTheDeferredFetch() {
        // An activity with no app-link extras takes the deferred path, which logs under a tag that
        // ends in a space.
        new SocialGarnetixFacebook(activity);
        assertTrue(ShadowLog.getLogsForTag("applinkDataTest ").stream().anyMatch(l -> l.msg.equals("appLinkData is null")));

        Bundle applink = new Bundle();
        // The query a=1&b=2&c becomes {"a":"1","b":"2"}: c has no value and is left out.
        applink.putString("target_url", "http://example.com/open?a=1&b=2&c");
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", applink);
        new SocialGarnetixFacebook(Robolectric.buildActivity(Activity.class, intent).setup().get());
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", result("SocialWrapper", 20));
    }
}
