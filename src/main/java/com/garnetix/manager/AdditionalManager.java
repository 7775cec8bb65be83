/*
 * Declares extra user requests and tracking calls for levels, story, tutorial, first purchase and
 * group missions. Every call takes the calling Activity, and most also take a string map of
 * params. requestAdditional reports back through an AdditionalHandler.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.AdditionalHandler;

import java.util.Map;

public interface AdditionalManager {

	void requestAdditional(Activity context, AdditionalHandler handler);

	void userLevelTrack(Activity context, Map<String, String> params);

	void commandLevelTrack(Activity context, Map<String, String> params);

	void achievedLevelTrack(Activity context, Map<String, String> params);

	void completedStory(Activity context);

	void completedTutorial(Activity context);

	void firstPurchaseTime(Activity context, Map<String, String> params);

	void firstPurchaseUserInfo(Activity context, Map<String, String> params);

	void userFirstGroupMissionTrack(Activity context, Map<String, String> params);

	void userGroupMissionTimesTrack(Activity context, Map<String, String> params);
}
