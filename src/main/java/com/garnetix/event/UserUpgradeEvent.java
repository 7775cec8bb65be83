package com.garnetix.event;

import com.garnetix.entity.User;

public class UserUpgradeEvent {
	private final int result;
	private final User user;

	public UserUpgradeEvent(int result, User user) {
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
