/*
 * Checks RSDKPlatform initialisation in a fresh process, using the server, activity and heard list
 * from RsdkTestBase. Each PluginWrapper lifecycle call writes one "Do Not Support ToolBar." log
 * line, so counting those lines shows which calls were replayed.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garnetix.engine.GarnetixPlatform;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKUser;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** One method: the lifecycle replay needs a process where nothing was initialised yet. */
public class RsdkInitTest extends RsdkTestBase {

    private long toolBarCalls() {
        return ShadowLog.getLogs().stream().filter(item -> "Do Not Support ToolBar.".equals(item.msg)).count();
    }

    @Test
    public void initOnceReplaysEarlyLifecycleAndAConfigChangeHoldsItBack() {
        PluginWrapper.onStart();
        PluginWrapper.onResume();
        PluginWrapper.onStop();
        init();
        // Three lifecycle calls before init give three ToolBar lines, so init replayed each one
        // once.
        assertEquals(3, toolBarCalls());
        assertEquals(Arrays.asList("onInitSuccess INIT_SUCCESS"), heard);
        assertEquals("18004001", RSDK.getSubAppId());
        assertEquals(Arrays.asList("100003"), RSDKUser.getInstance().getPluginId());

        GarnetixPlatform platform = GarnetixPlatform.getInstance();
        // A second init keeps the same GarnetixPlatform instance but still calls the init
        // listener, giving two heard entries.
        init();
        assertSame(platform, GarnetixPlatform.getInstance());
        assertEquals(2, heard.size());

        // The main looper is idled so the configuration-change broadcast is delivered; after that,
        // onResume and onStop add no ToolBar lines.
        activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        PluginWrapper.onResume();
        PluginWrapper.onStop();
        assertEquals(3, toolBarCalls());
    }
}
