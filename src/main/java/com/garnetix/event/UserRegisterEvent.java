/*
 * A UserEvent subclass, so handlers can subscribe to registration outcomes by class.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public class UserRegisterEvent extends UserEvent {

	public UserRegisterEvent(int result, User user) {
		super(result, user);
	}
}
