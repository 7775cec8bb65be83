/*
 * Tests the additional-info request: after a fast login it returns JSON with currency USD and
 * region US, and once the server is stopped a new request reports failure to that request's
 * handler only.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.handler.AdditionalHandler;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import testsupport.Wait;

public class GarnetixServicesTest extends GarnetixTestBase {

    private AdditionalHandler additionalHandler(final String name) {
        return new AdditionalHandler() {
            protected void getAdditionalSuccess(String result) {
                heard.add(result);
            }

            protected void getAdditionalFailed() {
                heard.add(name + " failed");
            }

            protected void onCancel() {
            }
        };
    }

    @Test
    public void additionalInfoFromTheServerAndWhenItIsDown() throws Exception {
        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, loginHandler());
        Wait.until(() -> heard.size() == 1);
        GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(activity, additionalHandler("first"));
        Wait.until(() -> heard.size() == 2);
        JSONObject info = new JSONObject(heard.get(1));
        assertEquals("USD", info.getString("currency"));
        assertEquals("US", info.getString("region"));

        server.stop();
        // Nulled so the base class's stopServer skips it.
        server = null;
        GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(activity, additionalHandler("second"));
        // Waits for at least one more entry; the check then requires exactly one, from the second
        // handler.
        Wait.until(() -> heard.size() >= 3);
        // the first request's handler is off the bus: only the second hears this result
        assertEquals(Arrays.asList("second failed"), heard.subList(2, heard.size()));
    }

}
