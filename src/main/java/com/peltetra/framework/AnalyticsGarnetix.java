/*
 * Bridges the game's analytics event calls to the Garnetix platform. The constructor stores the
 * context as the static activity and registers this instance as the shared analytics interface.
 * logEvent then forwards two named events: a finished tutorial goes to the platform's additional
 * manager, and a finished login goes to UserGarnetix, which binds the game user and then requests
 * currency. Every other interface method either does nothing or returns null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garnetix.engine.GarnetixPlatform;

import java.util.Hashtable;

public class AnalyticsGarnetix implements InterfaceAnalytics {
    private static final String TAG = AnalyticsGarnetix.class.getSimpleName();
    private static Activity mActivity;
    private static Context mContext;
    private static InterfaceAnalytics mAnalyticsInterface;
    private static String roleLevel;

    /**
     * The context must be an Activity, since it is cast without a check. The fields are static, so
     * each newly constructed instance replaces the activity, context and interface stored by an
     * earlier one.
     */
    public AnalyticsGarnetix(Context context) {
        mActivity = (Activity) context;
        mContext = context;
        mAnalyticsInterface = this;
        Hashtable<String, String> hashtable = Wrapper.getDeveloperInfo();
        configDeveloperInfo(hashtable);
    }

    @Override
    public void logEvent(String eventID, Hashtable<String, String> paramMap) {
        Log.d(TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(TAG, "eventId = " + eventID);
        Log.d(TAG, "events = " + paramMap);

        // Event IDs are matched exactly and must not be null. Any other ID is only logged.
        if (eventID.equals("completed_tutorial")) {
            Log.i(TAG,"toturial invoked");
            GarnetixPlatform.getInstance().getAdditionalManager().completedTutorial(mActivity);

        } else if (eventID.equals("completed_login")) {
            Log.i(TAG,"login analytics invoked");

            // For the login event, paramMap should hold all three keys, because Hashtable.get
            // returns null for a missing key. callCurrency runs only after the user info has been
            // bound.
            String server = paramMap.get("server_id");
            String player = paramMap.get("game_user_name");
            String playerId = paramMap.get("game_user_id");
            UserGarnetix.bindGameUserInfo(server,player,playerId);
            UserGarnetix.callCurrency();
           }
    }

    @Override
    public void logEvent(String eventID) {

    }

    @Override
    public void logError(String errorID, String message) {

    }

    @Override
    public void logTimedEventBegin(String eventID) {

    }

    @Override
    public void logTimedEventEnd(String eventID) {

    }

    @Override
    public void startSession() {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setSessionContinueMillis(int i) {

    }

    @Override
    public void setDebugMode(boolean b) {

    }

    @Override
    public void setCaptureUncaughtException(boolean b) {

    }

    @Override
    public String getPluginId() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    /**
     * The constructor calls this with the table from Wrapper.getDeveloperInfo(). Because the body
     * is empty, that table has no effect.
     */
    private void configDeveloperInfo(Hashtable<String, String> developerInfo) {
    }
}
