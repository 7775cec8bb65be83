/*
 * Login outcome; the engine posts result 2 with no user on login errors.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public class UserLoginEvent extends UserEvent {

	public UserLoginEvent(int result, User user) {
		super(result, user);
	}
}
