/*
 * Maps login results to hooks: 0 passes the user on, 1 is cancel, 2 and any other value mean
 * failure. SwitchUserHandler inherits this, so a switch reports as a login.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.Handle;

public abstract class UserLoginHandler extends EventHandler {

	@Handle(UserLoginEvent.class)
	private void onEvent(UserLoginEvent event) {
		if (event.getResult() == 0) {
			onLoginSuccess(event.getUser());
		} else if (event.getResult() == 1) {
			onUserCancel();
		} else {
			onLoginFailed();
		}
	}

	protected abstract void onLoginSuccess(User user);

	protected abstract void onLoginFailed();

	protected abstract void onUserCancel();
}
