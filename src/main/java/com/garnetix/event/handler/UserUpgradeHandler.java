/*
 * Maps upgrade results to hooks the same way as login: 0 is success with the user, 1 is cancel,
 * any other value is failure. AbstractUserManager.requestUpgrade registers it.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.event.Handle;

public abstract class UserUpgradeHandler extends EventHandler {

	@Handle(UserUpgradeEvent.class)
	private void onEvent(UserUpgradeEvent event) {
		if (event.getResult() == 0) {
			onUpgradeSuccess(event.getUser());
		} else if (event.getResult() == 1) {
			onUserCancel();
		} else {
			onUpgradeFailed();
		}
	}

	protected abstract void onUpgradeSuccess(User user);

	protected abstract void onUpgradeFailed();

	protected abstract void onUserCancel();
}
