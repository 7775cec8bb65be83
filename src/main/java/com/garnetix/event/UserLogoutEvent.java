/*
 * Posted by logout with result 0 and the user, or 2 when nobody was logged in.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public class UserLogoutEvent extends UserEvent {

	public UserLogoutEvent(int result, User user) {
		super(result, user);
	}
}
