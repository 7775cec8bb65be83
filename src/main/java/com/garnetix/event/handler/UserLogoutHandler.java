/*
 * Receives the UserLogoutEvent posted by SessionManager.logout; any nonzero result, not just 2,
 * calls onUserNotLogin.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;
import com.garnetix.event.UserLogoutEvent;
import com.garnetix.event.Handle;

public abstract class UserLogoutHandler extends EventHandler {

	@Handle(UserLogoutEvent.class)
	private void onEvent(UserLogoutEvent event) {
		// 0: the user was logged out; otherwise nobody was logged in
		if (event.getResult() == 0) {
			// This is the user who was logged in, already cleared from memory before the event was
			// posted.
			onLogoutSuccess(event.getUser());
		} else {
			onUserNotLogin();
		}
	}

	protected abstract void onLogoutSuccess(User user);

	protected abstract void onUserNotLogin();
}
