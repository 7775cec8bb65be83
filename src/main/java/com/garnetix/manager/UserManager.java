/*
 * Declares user account actions, each of which reports through its own handler: fast login,
 * switching user, logout, guest upgrade and binding an email. bindGameUserInfo instead takes the
 * game's own user details.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;

public interface UserManager {

	void requestFast(Activity activity, UserLoginHandler handler);

	void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean keepGarnetixCenterAlive);

	void requestLogout(UserLogoutHandler handler);

	void requestUpgrade(Activity activity, UserUpgradeHandler handler);

	void bindEmail(Activity activity, BindEmailHandler handler);

	/**
	 * The game's user, sent along with every tracked event from now on.
	 */
	void bindGameUserInfo(GameUserInfo info);

	/**
	 * Holds the game's server id, username and user id. Each setter returns the same object, so
	 * calls chain, as in new GameUserInfo().setServerId(s).setUserId(id). Fields that are never
	 * set stay null.
	 */
	class GameUserInfo {
		private String serverId;
		private String username;
		private String userId;

		public String getServerId() {
			return serverId;
		}

		public GameUserInfo setServerId(String serverId) {
			this.serverId = serverId;
			return this;
		}

		public String getUsername() {
			return username;
		}

		public GameUserInfo setUsername(String username) {
			this.username = username;
			return this;
		}

		public String getUserId() {
			return userId;
		}

		public GameUserInfo setUserId(String userId) {
			this.userId = userId;
			return this;
		}
	}
}
