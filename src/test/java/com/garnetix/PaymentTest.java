/*
 * Tests purchases end to end against the in-process server and an in-process billing store bound
 * to the billing intent. setUp binds the store before initialising the platform, so the platform
 * connects once the main looper runs. connectAndLogin runs the looper and auto-logs in.
 * openPurchaseScreen requests a pay and waits for the intent sender under code 777, and
 * handBackPurchaseScreen feeds the store's result to the platform. Tests check heard, the server's
 * orders and tracked events, and the purchases the store still owns.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.GarnetixApi;
import standin.StandInServer;
import standin.billing.StandInPlayStore;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private StandInServer server;
    private StandInPlayStore playStore;
    private Activity activity;
    private PaymentManager payments;
    private final List<String> heard = new ArrayList<String>();

    /**
     * onServerError adds nothing, so only failure, token, cancel and paid outcomes show in heard.
     */
    private final PaymentHandler handler = new PaymentHandler() {
        protected void onPaymentSuccess(PaymentEvent event) {
            heard.add("paid " + event.getOrderId() + " " + event.getProductId());
        }

        protected void onPaymentFailed() {
            heard.add("failed");
        }

        protected void onServerError() {
        }

        protected void onUserTokenUnavailable() {
            heard.add("token unavailable");
        }

        protected void onUserCancel() {
            heard.add("cancelled");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        playStore = new StandInPlayStore(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                playStore);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarnetixPlatform.init(activity, new String[0], r -> { });
        payments = GarnetixPlatform.getInstance().getPaymentManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Connects the billing service and logs in as a guest. */
    private void connectAndLogin() {
        shadowOf(Looper.getMainLooper()).idle();
        EngineController.getInstance().getLoginManager().autoLogin();
        // Auto-login completes asynchronously; waiting for a non-empty token means later pay
        // requests carry it.
        Wait.until(() -> !EngineController.getInstance().getUserInfoStore().getLoginToken().isEmpty());
    }

    private void openPurchaseScreen() {
        // Compares against the previous request object, so only a newly opened purchase screen
        // ends the wait.
        ShadowActivity.IntentSenderRequest before = shadowOf(activity).getLastIntentSenderRequest();
        payments.requestPay(activity, gems(), handler);
        Wait.until(() -> shadowOf(activity).getLastIntentSenderRequest() != before);
        assertEquals(777, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    private static PaymentManager.PaymentRequest gems() {
        PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        request.setProductId("gems_60");
        return request;
    }

    private void handBackPurchaseScreen() throws Exception {
        ActivityResult r = playStore.purchaseScreenResult();
        GarnetixPlatform.getInstance().onActivityResult(777, r.getResultCode(), r.getResultData());
    }


    @Test
    public void payRefusesASecondScreenThenCancelsUnpaidAndVerifiesPaid() throws Exception {
        connectAndLogin();
        openPurchaseScreen();
        // A second request while the screen is open reports "failed".
        payments.requestPay(activity, gems(), handler);
        Wait.until(() -> !heard.isEmpty());
        // Handing back the unpaid screen cancels the order.
        handBackPurchaseScreen();

        openPurchaseScreen();
        // The store answers the next screen as paid, so the order is verified and finished.
        playStore.setPaid(true);
        handBackPurchaseScreen();
        Wait.until(() -> heard.size() == 3);
        assertEquals(Arrays.asList("failed", "cancelled", "paid GX10004 gems_60"), heard);
        assertEquals("paid", server.garnetix.orders.get("GX10004").status);
        // The verified purchase is consumed, leaving the store owning nothing.
        assertTrue(playStore.ownedPurchases().isEmpty());
        // Seven events: a create for each of the three requests, one cancel, one verify, one
        // finish and the login.
        assertEquals(Arrays.asList("CANCLE_ORDER", "CREATE_ORDER", "CREATE_ORDER", "CREATE_ORDER", "FINISH_ORDER",
                "LOGIN", "VERIFIED_ORDER"), GarnetixTestBase.trackedNames(server, 7));
    }

    @Test
    public void purchaseScreenOkWithAnErrorCodeAndNoPurchaseDataFails() {
        connectAndLogin();
        openPurchaseScreen();
        // RESULT_OK carrying a nonzero RESPONSE_CODE and no purchase data is reported as a
        // failure.
        GarnetixPlatform.getInstance().onActivityResult(777, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 6));
        assertEquals(Arrays.asList("failed"), heard);
    }

    @Test
    public void payWithAnUnknownLoginTokenReportsTheTokenUnavailable() {
        shadowOf(Looper.getMainLooper()).idle();
        // A token the server never issued makes the pay request report the token unavailable.
        EngineController.getInstance().getUserInfoStore().saveLoginToken("1", "", "made-up");
        payments.requestPay(activity, gems(), handler);
        Wait.until(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("token unavailable"), heard);
    }

    @Test
    public void ownedPurchaseIsVerifiedAndConsumedWhenTheServiceConnects() throws Exception {
        // Leaves a paid purchase owned in the store for an order the server knows, before any pay
        // request.
        GarnetixApi.Order order = new GarnetixApi.Order();
        order.orderId = "GX1";
        server.garnetix.orders.put(order.orderId, order);
        playStore.getBuyIntent(3, activity.getPackageName(), "gems_60", "inapp", order.orderId);
        playStore.setPaid(true);
        playStore.purchaseScreenResult();
        // The handler listens on the bus to show that recovering the owned purchase reports
        // nothing.
        EngineController.getInstance().getEventBus().register(handler);
        // Wait runs the main looper: the service connects
        assertEquals(Arrays.asList("VERIFIED_ORDER"), GarnetixTestBase.trackedNames(server, 1));
        assertTrue(playStore.ownedPurchases().isEmpty());
        assertEquals("paid", order.status);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void priceIsNullUntilTheServiceIsBoundThenTheDetailsWithoutTypeAndMicros() {
        ArrayList<String> ids = new ArrayList<String>(Arrays.asList("gems_60", "gems_330"));
        // Before the looper runs, the service isn't connected, so there are no prices.
        assertNull(payments.getPriceByProductId(ids));
        shadowOf(Looper.getMainLooper()).idle();
        // The returned JSON keeps productId, price, currency code and title only.
        assertEquals("[{\"productId\":\"gems_60\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\","
                + "\"title\":\"60 Gems\"},{\"productId\":\"gems_330\",\"price\":\"$4.99\","
                + "\"price_currency_code\":\"USD\",\"title\":\"330 Gems\"}]", payments.getPriceByProductId(ids));
    }

    /** A paid purchase whose verification waits for its retry; the new server has lost the order. */
    private void payWhileTheServerIsDownThenStartANewOne() throws Exception {
        connectAndLogin();
        openPurchaseScreen();
        playStore.setPaid(true);
        // Stopping the server before the hand-back makes verification fail; the wait is for the
        // payment log's error line.
        server.stop();
        handBackPurchaseScreen();
        Wait.until(() -> ShadowLog.getLogsForTag("GarnetixPayment").stream()
                .anyMatch(l -> l.msg.contains("Server or network error")));
        // The new server has no orders, so the retried verification meets an unknown order.
        server = StandInServer.start();
    }

    @Test
    public void unreachableServerRetriesAfterFiveSecondsThenAnUnknownOrderIsConsumedAndFails() throws Exception {
        payWhileTheServerIsDownThenStartANewOne();
        assertEquals(1, playStore.ownedPurchases().size());
        // Advancing 5 s of looper time triggers the retry.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Wait.until(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("failed"), heard);
        assertTrue(playStore.ownedPurchases().isEmpty());
    }

    @Test
    public void retryAfterThePlatformIsReleasedStillReportsAndLeavesThePurchaseOwned() throws Exception {
        payWhileTheServerIsDownThenStartANewOne();
        // Released before the retry: failure is still reported, but the purchase stays owned.
        GarnetixPlatform.release();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Wait.until(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("failed"), heard);
        assertEquals(1, playStore.ownedPurchases().size());
    }
}
