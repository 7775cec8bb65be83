package com.garnetix.engine.manager;

import com.garnetix.entity.User;

/**
 * The user logged in now, or null.
 */
public class UserInfoManager {

	private User user;

	public User getUserInfo() {
		return user;
	}

	public void setUserInfo(User user) {
		this.user = user;
	}
}
