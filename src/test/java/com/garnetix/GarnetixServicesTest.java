package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.handler.AdditionalHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class GarnetixServicesTest extends GarnetixTestBase {

    private final AdditionalHandler additionalHandler = new AdditionalHandler() {
        protected void getAdditionalSuccess(String result) {
            heard.add(result);
        }

        protected void getAdditionalFailed() {
            heard.add("failed");
        }

        protected void onCancel() {
        }
    };

    @Test
    public void additionalInfoFromTheServerAndWhenItIsDown() throws Exception {
        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, loginHandler());
        await(() -> heard.size() == 1);
        GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(activity, additionalHandler);
        await(() -> heard.size() == 2);
        JSONObject info = new JSONObject(heard.get(1));
        assertEquals("USD", info.getString("currency"));
        assertEquals("US", info.getString("region"));

        server.stop();
        server = null;
        GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(activity, additionalHandler);
        await(() -> heard.size() == 3);
        assertEquals("failed", heard.get(2));
    }

    @Test
    public void trackedEventsArriveWithTheirParams() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_level", "3");
        GarnetixPlatform.getInstance().getAdditionalManager().userLevelTrack(activity, params);
        await(() -> server.garnetix.tracked.size() == 2);
        for (String name : new String[] {"user_level_tag", "user_level_three"}) {
            assertTrue(server.garnetix.tracked.stream()
                    .anyMatch(e -> e.name.equals(name) && "3".equals(e.params.get("user_level"))));
        }
    }
}
