/*
 * Fetches extra information for the current user on a background thread and reports it through the
 * engine event bus, and forwards level, story, tutorial, purchase and mission milestones to the
 * track manager. requestAdditional resolves a user id, hands it to a NetworkCallback whose success
 * or failure posts an AdditionalEvent, and registers the caller's handler on the event bus to
 * receive that event. The level methods read a numeric string from the params map and send a
 * specific event only for listed values. The only shared state is lastHandler, which links one
 * requestAdditional call to the next.
 */
package com.garnetix.impl;

import android.app.Activity;
import android.util.Log;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.AdditionalEvent;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.NetworkCallback;

import java.util.Map;

/**
 * 额外信息请求及等级统计的实现类
 */
public class AdditionalManagerImpl implements AdditionalManager {

	/**
	 * Handler registered by the previous requestAdditional call; null until a call passes a
	 * non-null callback.
	 */
	private AdditionalHandler lastHandler;

	/**
	 * 在后台线程请求额外信息，结果通过事件分发
	 */
	@Override
	public void requestAdditional(Activity activity, AdditionalHandler callback) {


		new Thread() {
			public void run() {

				String result;

				// Each link of the chain is checked, so any missing controller, manager or user
				// info falls back to "0".
				if (EngineController.getInstance() != null
						&& EngineController.getInstance().getUserInfoManager() != null
						&& EngineController.getInstance().getUserInfoManager().getUserInfo() != null) {
					result = EngineController.getInstance().getUserInfoManager().getUserInfo().getUserId();

				} else {
					result = "0";
				}

				// "0" means the user info manager gave no id, so the id kept in the user info
				// store is tried next.
				if (result.equals("0")) {
					result = EngineController.getInstance().getUserInfoStore().getUserId();
				}

				// An empty stored id is sent as "0"; for example "" becomes "0", while "123"
				// passes unchanged.
				String mygaID = result.equals("") ? "0" : result;

				NetworkCallback networkCallback = new NetworkCallback() {

					@Override
					protected void onSuccess(String responseString) {
						// Code 0 marks success, with the response body as the event payload.
						EngineController.getInstance().getEventBus().post(new AdditionalEvent(0, responseString));
					}

					@Override
					protected void onFailure(int code, String responseString) {

						// Every failure posts code 2; the numeric failure code is not passed on,
						// only the response text.
						EngineController.getInstance().getEventBus().post(new AdditionalEvent(2, responseString));
					}
				};

				networkCallback.execute(mygaID);
			}
		}.start();

		// With a null callback the previous handler stays registered and keeps receiving
		// AdditionalEvents.
		if (callback != null) {
			// In place of the last request's handler, so each result reaches only the latest one.
			EngineController.getInstance().getEventBus().unregister(lastHandler);
			lastHandler = callback;
			EngineController.getInstance().getEventBus().register(callback);
		}

	}

	/**
	 * A null params map sends nothing, so every caller of this helper needs a parameter map.
	 */
	private void track(Map<String, String> params, String eventId) {
		if (params != null) {
			TrackManager.TrackEvent event = new TrackManager.TrackEvent(eventId);
			event.setParams(params);
			EngineController.getInstance().getTrackManager().trackEvent(event);
		}
	}

	/**
	 * 用户达到某一级别，使用该实现接口
	 */
	@Override
	public void userLevelTrack(Activity activity, Map<String, String> params) {
		if (null != params) {
			String userLevel = params.get("user_level");
			if (null != userLevel) {
				// A non-numeric user_level makes parseInt throw NumberFormatException, which
				// reaches the caller and sends no event.
				int userLevelNum = Integer.parseInt(userLevel);
				Log.e("tag", " Garnetix userLevelTrack===> " + userLevelNum);
				// The generic event goes out for every level, so level 3 sends both user_level_tag
				// and user_level_three, in that order.
				track(params, "user_level_tag");

				switchUserLevelTrack(params, userLevelNum);
			}
		}
	}

    /**
     * Only levels 3, 7, 10, 11 and 15 send a second event; any other value sends nothing more, and
     * the same params map is reused.
     */
    private void switchUserLevelTrack(Map<String, String> params, int userLevel){
        switch (userLevel) {
            // 用户级别3
            case 3:
                track(params, "user_level_three");
                break;
            //用户级别7
            case 7:
                track(params, "USER_LEVEL_SEVEN");
                break;
            // 用户级别10
            case 10:
                track(params, "user_level_ten");
                break;
            // 用户级别11
            case 11:
                track(params, "USER_LEVEL_ELEVEN");
                break;
            //用户级别15
            case 15:
                track(params, "user_level_fifteen");
                break;
        }
    }

	/**
	 * 完成第几关
	 */
	@Override
	public void commandLevelTrack(Activity activity, Map<String, String> params) {
		if (null != params) {
			String commandLevel = params.get("command_level");
			if (null != commandLevel) {
				int commandLevelNum = Integer.parseInt(commandLevel);
				Log.e("tag", " Garnetix commandLevelTrack===> " + commandLevelNum);
				// Only a command_level of 8 sends an event.
				switch (commandLevelNum) {
					case 8:
						track(params, "COMMAND_LEVEL_EIGHT");
						break;
				}
			}
		}
	}


	/**
	 * 总量达到第几阶段
	 */
	@Override
	public void achievedLevelTrack(Activity activity, Map<String, String> params) {
		if (null != params) {
			String achievedLevel = params.get("achieved_level");
			if (null != achievedLevel) {
				int achievedLevelNum = Integer.parseInt(achievedLevel);
				Log.e("tag", " Garnetix achievedLevelTrack===> " + achievedLevelNum);
				// Only an achieved_level of 80 sends an event; a non-numeric value throws before
				// the switch.
				switch (achievedLevelNum) {
					case 80:
						track(params, "ACHIEVED_LEVEL_EIGHTY");
						break;
				}
			}
		}
	}


	/**
	 * 完成
	 * 剧情
	 */
	@Override
	public void completedStory(Activity activity) {
		// No parameters are attached, unlike the map-based methods.
		EngineController.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent("completed_story_tag"));
	}

	/**
	 * 完成
	 * 教程
	 */
	@Override
	public void completedTutorial(Activity activity) {
		EngineController.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent("COMPLETED_TUTORIAL"));
	}

	/**
	 * 管方计费点
	 * 充值时间
	 */
	@Override
	public void firstPurchaseTime(Activity activity, Map<String, String> params) {

		track(params, "FIRST_PURCHASE_TIME");
    }

	/**
	 * 管方计费点
	 * 充值用户信息
	 */
	@Override
	public void firstPurchaseUserInfo(Activity activity, Map<String, String> params) {
		track(params, "FIRST_PURCHASE_USERINFO");
	}

	/**
	 * 官方 日常任务统计
	 * 首次完成
	 */
	@Override
	public void userFirstGroupMissionTrack(Activity activity, Map<String, String> params) {
		track(params, "user_first_group_mission_tag");
    }

	/**
	 * 管方 日常任务统计
	 * 完成次数
	 */
	@Override
	public void userGroupMissionTimesTrack(Activity activity, Map<String, String> params) {
		track(params, "user_group_mission_times_tag");
    }

}
