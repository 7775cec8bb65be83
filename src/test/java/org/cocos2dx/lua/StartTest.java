/*
 * Starts the game activity without initialising the SDK. With the SDK on but no network, a
 * settings dialog appears and login sends only error report 1. With the SDK off, only the activity
 * is kept, no plugins or dialogs appear, and getUseSdk answers "false".
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Starts that never init the SDK. */
public class StartTest extends GameTestBase {

    @Test
    public void noNetworkShowsTheSettingsDialogAndLoginOnlyReportsError1() {
        SdkUtil.useSdk = true;
        // With no active network info, the start sees no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertEquals("您当前的网络不可用，请打开网络重新登录游戏",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        SdkUtil.platLogin();
        assertEquals("1", report("type", "error").get("id"));
        // The error report is the only one the server got, and lua received nothing.
        assertEquals(1, server.report.reports.size());
        assertTrue(lua.isEmpty());
    }

    @Test
    public void withoutTheSdkOnlyTheActivityIsKept() {
        SdkUtil.useSdk = false;
        start();
        assertSame(activity, SdkUtil._appInstance);
        assertTrue(RSDKPlatform.getInstance().getUserPlugins().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("false", SdkUtil.getUseSdk());
    }
}
