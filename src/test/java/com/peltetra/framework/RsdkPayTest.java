/*
 * Pays through RSDKPlatform with a StandInPlayStore bound as the Play Store billing service, and
 * checks what the PayListener reports. The pay helper returns either an answer that arrives
 * without a purchase screen or, when a screen opens, feeds that screen's result back through
 * PluginWrapper.onActivityResult and waits for the listener.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;

import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.info.ProductInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.billing.StandInPlayStore;
import testsupport.Wait;

public class RsdkPayTest extends RsdkTestBase {

    private StandInPlayStore playStore;

    /** Pays through RSDKPlatform; when the purchase screen opens, hands its answer back. */
    private String pay(ProductInfo product) throws Exception {
        // The size of heard before the call is the index where this pay's result will land.
        int before = heard.size();
        Object screen = shadowOf(activity).getLastIntentSenderRequest();
        rsdk().pay(product, listener(PayListener.class));
        // Either the listener answered directly or a new intent-sender request was started;
        // comparing references with the previous request tells the two apart.
        Wait.until(() -> heard.size() > before || shadowOf(activity).getLastIntentSenderRequest() != screen);
        if (heard.size() == before) {
            ActivityResult answer = playStore.purchaseScreenResult();
            // Request code 777 is passed on together with the result code and data the store's
            // purchase screen produced.
            PluginWrapper.onActivityResult(777, answer.getResultCode(), answer.getResultData());
            Wait.until(() -> heard.size() > before);
        }
        return heard.get(before);
    }

    @Test
    public void payLogsInFirstThenPaidUnpaidAndAFieldMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        playStore = new StandInPlayStore(app);
        // The billing bind intent now resolves to playStore, so billing runs inside the test
        // process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), playStore);
        init();
        ProductInfo product = new ProductInfo();
        product.setProductId("gems_60");
        product.setProductName("60 Gems");
        product.setPrice("0.99");
        product.setProductCount("1");
        product.setProductType("gem");
        product.setGameUserId("42");
        product.setRoleUserName("ann");
        product.setZoneId("9");

        playStore.setPaid(true);
        // The first pay also logs in: one RSDK login is recorded, and the Garnetix order ends up
        // marked paid.
        assertEquals("onPaySuccess 支付成功", pay(product));
        assertEquals(1, server.rsdk.logins.size());
        assertEquals("R00000001", rsdk().callStringFunction("iap", "getOrderId", ""));
        assertEquals("paid", server.garnetix.orders.values().iterator().next().status);

        playStore.setPaid(false);
        assertEquals("onPayFail 用户取消", pay(product));
        // With the role name null, the pay fails before any order is created: three pays leave
        // only two orders on the server.
        product.setRoleUserName(null);
        assertEquals("onPayFail something is null", pay(product));
        assertEquals(2, server.rsdk.orders.size());
    }
}
