/*
 * Stores the login time, writes an info log line with the user id and login type, and then posts
 * UserLoginEvent code 0 with the user the manager now returns.
 */
package com.garnetix.utils;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.UserLoginEvent;

/**
 * Records a finished login and announces it: one UserLoginEvent per login.
 */
public class LoginLogger {

	public void logLogin(String userId, String loginToken, String touristUserId, String displayName,
			String touristLoginToken, String displayEmail, long loginTime, int loginType) {
		EngineController controller = EngineController.getInstance();
		// Stored as decimal text, so a loginTime of 42 becomes "42"; this happens before the event
		// below is posted.
		controller.getUserInfoStore().saveLastLoginTime(String.valueOf(loginTime));
		Logger.info("login " + userId + " type " + loginType);
		controller.getEventBus().post(new UserLoginEvent(0, controller.getUserInfoManager().getUserInfo()));
	}
}
