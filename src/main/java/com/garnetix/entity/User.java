package com.garnetix.entity;

public class User {

	private final String userId;
	private final String token;
	private final String email;
	private final String userType;

	public User(String userId, String token, String email, String userType) {
		this.userId = userId;
		this.token = token;
		this.email = email;
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getEmail() {
		return email;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * The platform a user signed in through; null for Garnetix's own guests and accounts.
	 */
	public String getThirdPlatformName() {
		if (userType == null || userType.startsWith("garnetix")) {
			return null;
		}
		return userType;
	}

	public String getThirdPlatfromUserId() {
		return getThirdPlatformName() == null ? null : userId;
	}

	/**
	 * JSON, e.g. {"email_binding":true} once an email is bound to the account.
	 */
	public String getExtraData() {
		return "{\"email_binding\":" + (email != null && !email.isEmpty()) + "}";
	}
}
