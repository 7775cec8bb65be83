package com.garnetix.engine.manager;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.entity.User;
import com.garnetix.event.UserLogoutEvent;

public class SessionManager {

	/**
	 * Clears the login and posts the outcome: 0 with the user logged out, 2 when nobody was.
	 */
	public void logout() {
		EngineController controller = EngineController.getInstance();
		User user = controller.getUserInfoManager().getUserInfo();
		if (user == null) {
			controller.getEventBus().post(new UserLogoutEvent(2, null));
			return;
		}
		controller.getUserInfoManager().setUserInfo(null);
		controller.getUserInfoStore().saveLoginToken("", "", "");
		controller.getEventBus().post(new UserLogoutEvent(0, user));
	}
}
