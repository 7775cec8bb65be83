/*
 * Follows the Lua path from launch to payment. AppActivity is started with a StandInPlayStore
 * bound to the billing intent, then login, game info and payments go through SdkUtil. Server
 * reports are matched by their step field and Lua callbacks are read in order from lua.
 * answerPurchase plays the purchase screen by passing the store's result back into the activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.billing.StandInPlayStore;
import testsupport.Wait;

public class LoginPayTest extends GameTestBase {

    /**
     * PAY holds every field that platPay reads; renaming orderid makes it throw JSONException.
     */
    private static final String PAY = "{\"price\":\"0.99\",\"userID\":1001,\"extraData\":\"x\",\"productID\":\"gems_60\","
            + "\"productName\":\"60 Gems\",\"userName\":\"hero\",\"serverID\":1,\"serverName\":\"S1\",\"productCount\":1,"
            + "\"coinNum\":60,\"userVipLevel\":0,\"userLevel\":2,\"productType\":\"gem\",\"currency\":\"USD\",\"orderid\":\"g1\"}";
    private StandInPlayStore playStore;

    @Test
    public void loginCountryCodeAnswersAndPay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        playStore = new StandInPlayStore(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), playStore);
        start();
        // Launching alone sends the step 2 report carrying local-token.
        assertEquals("local-token", report("step", "2").get("token"));

        String userId = login();
        // Lua receives the user id and 0 joined by #.
        assertEquals("g_loginCallBackFunc(" + userId + "#0)", lua.get(0));
        assertEquals("18004001", report("step", "3").get("subappId"));
        SdkUtil.commitUserGameInfo("{\"useType\":\"login\",\"userID\":1001,\"userName\":\"hero\",\"userLevel\":1,"
                + "\"serverID\":1,\"serverName\":\"S1\",\"userRegisterTime\":\"1\",\"platformUserID\":\"p\",\"userVipLevel\":0}");
        // Game info of type login starts the currency fetch; the country code is currency and
        // region joined by an underscore.
        Wait.until(() -> SdkUtil.getCountryCode().equals("USD_US"));
        assertEquals("100003", SdkUtil.getPlaginList());
        assertEquals("18004001", SdkUtil.getSubAppId());
        assertEquals("true", SdkUtil.getUseSdk());

        assertThrows(JSONException.class, () -> SdkUtil.platPay(PAY.replace("orderid", "order")));
        // The store starts unpaid, so this pay ends in payFail; after setPaid(true), the next one
        // succeeds.
        SdkUtil.platPay(PAY);
        answerPurchase();
        Wait.until(() -> lua.size() == 2);
        playStore.setPaid(true);
        SdkUtil.platPay(PAY);
        answerPurchase();
        Wait.until(() -> lua.size() == 3);
        assertEquals(Arrays.asList("g_payCallBackFunc(payFail)", "g_payCallBackFunc(paySuccess)"), lua.subList(1, 3));
        // Only the paid purchase logs a purchase event, while both pays that got past parsing
        // created a server order.
        assertEquals(1, count("purchase"));
        assertEquals(2, server.rsdk.orders.size());
    }

    /** The Play Store's purchase screen answers the buy intent the activity started. */
    private void answerPurchase() throws JSONException {
        // The buy intent may start after platPay returns, so the test waits for it and takes it
        // off the queue before answering with request code 777.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).getNextStartedActivityForResult();
        ActivityResult answer = playStore.purchaseScreenResult();
        shadowOf(activity).callOnActivityResult(777, answer.getResultCode(), answer.getResultData());
    }
}
