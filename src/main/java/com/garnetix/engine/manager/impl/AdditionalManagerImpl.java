/*
 * Fetches an extra data result for the current player on a background thread and reports it
 * through the engine's event bus, and turns level and milestone notifications into named events
 * for the track manager. requestAdditional picks an id (user id, else device id, else "0") and
 * runs a network callback with it. The callback posts an AdditionalEvent with code 0 and the
 * response text on success, or code 2 and the message on failure. The handler passed in is
 * registered on the bus to receive that event and replaces the one kept in lastHandler. The level
 * methods parse a number from the params map and add events for particular values, while the rest
 * send one fixed event name.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;
import android.util.Log;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.AdditionalEvent;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.NetworkCallback;

import java.util.Map;

public class AdditionalManagerImpl implements AdditionalManager {

	private AdditionalHandler lastHandler;

	@Override
	public void requestAdditional(final Activity context,
			AdditionalHandler handler) {
		// The id lookup and the request run on a new thread, so this method returns before any
		// result exists and the handler is registered from the calling thread.
		new Thread() {
			@Override
			public void run() {
				// "0" means no user; it stays when the controller, its user info manager or the
				// user info is null.
				String userIdstr = "0";
				if (EngineController.getInstance() != null
				&& EngineController.getInstance().getUserInfoManager() != null
				&& EngineController.getInstance().getUserInfoManager()
				.getUserInfo() != null) {
					userIdstr = EngineController.getInstance()
					.getUserInfoManager().getUserInfo().getUserId();
				}
				// fall back to the device id when no user is logged in
				if (userIdstr.equals("0")) {
					userIdstr = EngineController.getInstance()
					.getDeviceManager().getDeviceId();
				}
				// An empty device id is turned back into "0", so the request is never sent with an
				// empty id.
				if (userIdstr.equals("")) {
					userIdstr = "0";
				}
				new NetworkCallback() {
					@Override
					protected void onFailure(int status, String message) {
						EngineController
						.getInstance()
						.getEventBus()
						.post(new AdditionalEvent(2, message));
					}

					@Override
					protected void onSuccess(String responseText) {
						EngineController
						.getInstance()
						.getEventBus()
						.post(new AdditionalEvent(0, responseText));
					}
				}.execute(userIdstr);
			}
		}.start();

		if (handler != null) {
			// In place of the last request's handler, so each result reaches only the latest one.
			EngineController.getInstance().getEventBus().unregister(lastHandler);
			// Only a non-null handler replaces lastHandler; passing null leaves the previous
			// handler registered.
			lastHandler = handler;
			EngineController.getInstance().getEventBus().register(handler);
		}
	}

	/**
	 * A null map sends nothing, while a non-null map, even an empty one, is attached to the event.
	 */
	private void track(Map<String, String> params, String eventName) {
		if (params != null) {
			TrackManager.TrackEvent trackEvent = new TrackManager.TrackEvent(eventName);
			trackEvent.setParams(params);
			EngineController.getInstance().getTrackManager()
			.trackEvent(trackEvent);
		}
	}

	@Override
	public void userLevelTrack(Activity context, Map<String, String> params) {
		if (params != null) {
			String userLevel = params.get("user_level");
			if (userLevel != null) {
				// A value that is not an integer throws NumberFormatException out to the caller,
				// and no event is sent.
				int userLevelNum = Integer.parseInt(userLevel);
				Log.e("tag", " Garnetix userLevelTrack===> " + userLevelNum);
				// Every parsed level first sends user_level_tag; for example level 7 sends
				// user_level_tag and then USER_LEVEL_SEVEN, while level 5 sends only the first.
				track(params, "user_level_tag");
				switchUserLevelTrack(params, userLevelNum);
			}
		}

	}

	private void switchUserLevelTrack(Map<String, String> params, int userLevel) {
		switch (userLevel) {
		case 3:
			track(params, "user_level_three");
			break;
		case 7:
			track(params, "USER_LEVEL_SEVEN");
			break;
		case 10:
			track(params, "user_level_ten");
			break;
		case 11:
			track(params, "USER_LEVEL_ELEVEN");
			break;
		case 15:
			track(params, "user_level_fifteen");
			break;
		default:
			break;
		}
	}

	@Override
	public void commandLevelTrack(Activity context, Map<String, String> params) {
		if (params != null) {
			String commandLevel = params.get("command_level");
			if (commandLevel != null) {
				int commandLevelNum = Integer.parseInt(commandLevel);
				Log.e("tag", " Garnetix commandLevelTrack===> " + commandLevelNum);
				// Only a command level of 8 produces an event. Other values are only parsed and
				// logged.
				switch (commandLevelNum) {
				case 8:
					track(params, "COMMAND_LEVEL_EIGHT");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void achievedLevelTrack(Activity context, Map<String, String> params) {
		if (params != null) {
			String achievedLevel = params.get("achieved_level");
			if (achievedLevel != null) {
				int achievedLevelNum = Integer.parseInt(achievedLevel);
				Log.e("tag", " Garnetix achievedLevelTrack===> " + achievedLevelNum);
				// Unlike user levels, there is no general event here: only 80 is tracked, and
				// other values are only logged.
				switch (achievedLevelNum) {
				case 80:
					track(params, "ACHIEVED_LEVEL_EIGHTY");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void completedStory(Activity context) {
		// Sent without params and without going through track, so no null check applies.
		EngineController
		.getInstance()
		.getTrackManager()
		.trackEvent(
				new TrackManager.TrackEvent(
						"completed_story_tag"));
	}

	@Override
	public void completedTutorial(Activity context) {
		EngineController
		.getInstance()
		.getTrackManager()
		.trackEvent(
				new TrackManager.TrackEvent(
						"COMPLETED_TUTORIAL"));
	}

	@Override
	public void firstPurchaseTime(Activity context, Map<String, String> params) {
		// These four forwarders pass the map as is, and a null map means the event is dropped
		// without notice.
		track(params, "FIRST_PURCHASE_TIME");
	}

	@Override
	public void firstPurchaseUserInfo(Activity context,
			Map<String, String> params) {
		track(params, "FIRST_PURCHASE_USERINFO");
	}

	@Override
	public void userFirstGroupMissionTrack(Activity context,
			Map<String, String> params) {
		track(params, "user_first_group_mission_tag");
	}

	@Override
	public void userGroupMissionTimesTrack(Activity context,
			Map<String, String> params) {
		track(params, "user_group_mission_times_tag");
	}
}
