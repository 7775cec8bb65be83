/*
 * Exercises analytics, email binding, first-purchase tracking and customer service through
 * RSDKPlatform with the in-process server. assertTracked waits for an event recorded by the
 * server's garnetix API and checks its parameters. currency rewrites the first stored user's
 * currency and region, so a test can tell when the SDK has fetched them again through the user
 * plugin's customAction.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.GarnetixApi;
import testsupport.Wait;

public class RsdkServicesTest extends RsdkTestBase {

    /**
     * keysAndValues alternates key and value, e.g. ("game_user_id", "42") checks that
     * params.get("game_user_id") is "42"; only the first event with that name is checked.
     */
    private void assertTracked(String name, String... keysAndValues) {
        Wait.until(() -> server.garnetix.tracked.stream().anyMatch(e -> e.name.equals(name)));
        Map<String, String> params =
                server.garnetix.tracked.stream().filter(e -> e.name.equals(name)).findFirst().get().params;
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i + 1], params.get(keysAndValues[i]));
        }
    }

    private void currency(String currency, String region) {
        // Takes the first user the server holds, so a login must have run or the iterator has no
        // element.
        GarnetixApi.User user = server.garnetix.users.values().iterator().next();
        user.currency = currency;
        user.region = region;
    }

    @Test
    public void analyticsBindTheGameUserAndFetchTheCurrency() {
        init();
        login();
        currency("JPY", "JP");
        AnalyticsInfo info = new AnalyticsInfo();
        info.setZoneID("9");
        info.setGameUserName("ann");
        info.setGameUserID("42");
        rsdk().loginAnalytics(info);
        // customAction reports currency and region joined by an underscore, e.g. JPY and JP give
        // JPY_JP.
        Wait.until(() -> user("customAction", "").equals("JPY_JP"));
        rsdk().tutorialAnalytics(info);
        assertTracked("COMPLETED_TUTORIAL", "game_user_id", "42", "game_server_id", "9");

        // a new user's currency is fetched 8 s later
        currency("KRW", "KR");
        // The elapsed time is measured from just before registAnalytics and bounds the delay from
        // below only.
        long start = System.currentTimeMillis();
        rsdk().registAnalytics(info);
        Wait.until(() -> user("customAction", "").equals("KRW_KR"));
        assertTrue(System.currentTimeMillis() - start >= 8000);
    }

    @Test
    public void bindEmailFirstPurchaseAndCustomerService() {
        init();
        // The account starts unbound; toBindEmail starts OriginalLoginActivity, which is built
        // from the started intent so its submit button can be clicked.
        assertEquals("false", user("isBindEmail", ""));
        user("toBindEmail", "");
        OriginalLoginActivity screen = Robolectric.buildActivity(OriginalLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TextView) screen.findViewById(R.id.garnetix_login_email)).setText("a@b.c");
        screen.findViewById(R.id.garnetix_login_submit).performClick();
        assertEquals("true", user("isBindEmail", ""));

        // Malformed JSON does not throw and tracks nothing, which the final count of two events
        // confirms.
        user("fristPayAnalyty", "{not json");
        user("fristPayAnalyty", "{\"current\":\"USD\",\"time\":\"17\",\"amountMoney\":\"0.99\",\"userLevel\":\"3\","
                + "\"commandLevel\":\"4\",\"achieved_level\":\"5\",\"legionState\":\"1\",\"power\":\"900\"}");
        // One call gives two events with renamed keys, e.g. amountMoney becomes amount_money and
        // userLevel becomes user_level.
        assertTracked("FIRST_PURCHASE_TIME", "time", "17", "amount_money", "0.99", "currency", "USD");
        assertTracked("FIRST_PURCHASE_USERINFO", "user_level", "3", "command_level", "4", "achieved_level", "5",
                "legion_state", "1", "power", "900");

        CustomerServiceInfo service = new CustomerServiceInfo();
        service.setGameUserId("42");
        service.setZoneId("9");
        service.setGameUserName("ann");
        service.setLevel(7);
        rsdk().showCustomerService(service);
        // The expected URL is the developer info's customerService value with the four fields
        // appended as a query string, in this order.
        assertEquals(Wrapper.getDeveloperInfo().get("customerService") + "?gameUserId=42&zoneId=9&gameUserName=ann&level=7",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(2, server.garnetix.tracked.size());
    }
}
