/*
 * Upgrade outcome; UserUpgradeHandler treats 0 as success and 1 as cancel.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public class UserUpgradeEvent extends UserEvent {

	public UserUpgradeEvent(int result, User user) {
		super(result, user);
	}
}
