/*
 * Persistent login data that the engine initialises with its run config. saveLoginResult writes
 * the user id, display name, token and user type through it, and logout saves empty strings for
 * the token. Tourist ids and tokens go through their own method.
 */
package com.garnetix.engine.manager;

import com.garnetix.engine.GarnetixRunConfig;

public interface UserInfoStore {

	void init(GarnetixRunConfig config);

	void release();

	void saveUsername(String name);

	void savePassword(String password);

	void saveLoginToken(String userId, String displayName, String loginToken);

	void saveTouristToken(String userId, String loginToken);

	void saveLastLoginTime(String loginTime);

	void saveUserType(String usertype);

	void saveLastStage(String lastStage);

	void saveEmail(String email);

	void saveFirstLogin(Boolean firstLogin);

	void saveClickNoneLogin(Boolean clickNoneLogin);

	String getUsername();

	String getPassword();

	String getUserId();

	String getLoginToken();

	String getTouristUserId();

	String getTouristLoginToken();

	String getUserType();

	Boolean getClickNoneLogin();
}
