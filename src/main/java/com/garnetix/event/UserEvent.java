package com.garnetix.event;

import com.garnetix.entity.User;

/**
 * An outcome of a user request: 0 success, 1 cancel, 2 failure, with the user concerned.
 */
public class UserEvent {
	private final int result;
	private final User user;

	public UserEvent(int result, User user) {
		this.result = result;
		this.user = user;
	}

	public int getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}
}
