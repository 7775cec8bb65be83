/*
 * Sends game info, tutorial progress, clipboard text and quit-dialog texts from the Lua side
 * through SdkUtil. The test checks them in the analytics events, the server's tracked events, the
 * clipboard and the dialog shown. gameInfo builds a complete game-info JSON with the given useType
 * and userID; every other field is fixed.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Wait;

public class GameInfoTest extends GameTestBase {

    private static String gameInfo(String useType, int userId) {
        return "{\"useType\":\"" + useType + "\",\"userID\":" + userId + ",\"userName\":\"hero\",\"userLevel\":2,"
                + "\"serverID\":3,\"serverName\":\"S3\",\"userRegisterTime\":\"1\",\"platformUserID\":\"p\",\"userVipLevel\":0}";
    }

    @Test
    public void gameInfoTutorialClipboardAndQuitDialog() throws Exception {
        start();
        SdkUtil.commitUserGameInfo(gameInfo("createUser", 1002));
        SdkUtil.commitUserGameInfo(gameInfo("upLevel", 1003));
        SdkUtil.tutorialStep("{\"userID\":1003,\"serverID\":3,\"step\":4}");
        SdkUtil.tutorialOver("{\"userID\":1003,\"serverID\":3}");
        // Each useType and tutorial call maps to its own event id, listed in call order.
        assertEquals(Arrays.asList("completed_registration", "level_up", "tutorial_step", "completed_tutorial"), events());
        // the game user bound by upLevel rides along
        Wait.until(() -> server.garnetix.tracked.stream().anyMatch(
                e -> e.name.equals("COMPLETED_TUTORIAL") && "1003".equals(e.params.get("game_user_id"))));
        // Game info of type login that lacks the other fields makes commitUserGameInfo throw
        // JSONException.
        assertThrows(JSONException.class, () -> SdkUtil.commitUserGameInfo("{\"useType\":\"login\",\"userID\":1}"));

        SdkUtil.copyToClipboard("{\"msg\":\"hi\"}");
        // copyToClipboard stores the msg field of its JSON, not the whole string.
        assertEquals("hi", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // The texts set here are the ones the dialog shown by exitGame carries.
        SdkUtil.setQuitText("Quit?", "Yes", "No");
        SdkUtil.exitGame();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit?", shadowOf(quit).getTitle().toString());
        assertEquals("Yes", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", quit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
