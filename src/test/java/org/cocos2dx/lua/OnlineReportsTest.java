/*
 * Checks that SdkUtil.updataOnline sends an "online" report at once and then one each 60 seconds
 * while the activity is resumed, with none while it is paused. Opening customer service then
 * builds the service URL from the given JSON, and later online reports carry that user and server.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class OnlineReportsTest extends GameTestBase {

    @Test
    public void onlineReportsEachPeriodWhileResumedWithTheCustomerServiceIds() throws Exception {
        start();
        SdkUtil.updataOnline("{\"userID\":1001,\"serverID\":1}");
        assertEquals(1, count("online"));
        // The test expects one more report after each 60 idle seconds.
        idleSeconds(60);
        assertEquals(2, count("online"));
        controller.pause();
        // Two periods pass while paused, yet the count stays at 2.
        idleSeconds(120);
        assertEquals(2, count("online"));
        controller.resume();
        idleSeconds(60);
        assertEquals(3, count("online"));

        SdkUtil.openCustomerService("{\"userID\":7,\"serverID\":3,\"userName\":\"ann\",\"userLevel\":9}");
        Uri opened = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals(server.baseUrl() + "/cs?gameUserId=7&zoneId=3&gameUserName=ann&level=9", opened.toString());
        idleSeconds(60);
        assertEquals(4, count("online"));
        // The last AnalyticsGarnetix log line holds the newest report's parameters, which now
        // carry the customer-service user and server ids.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AnalyticsGarnetix");
        String params = logs.get(logs.size() - 1).msg;
        assertTrue(params, params.contains("game_user_id=7") && params.contains("server_id=3"));
    }
}
