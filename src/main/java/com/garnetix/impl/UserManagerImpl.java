/*
 * Fills in the hooks of AbstractUserManager by routing user switch, login, fast login and logout
 * to the engine's login and session managers. Both switch hooks save "playgame" as the last stage
 * before handing off. Fast login decides between automatic login and the login screen from the
 * stored user type.
 */
package com.garnetix.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.AbstractUserManager;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.utils.Logger;

public class UserManagerImpl extends AbstractUserManager {

	@Override
	public void requestSwitchUser(Activity activity, SwitchUserHandler callback, boolean keepGarnetixCenterAlive) {
		// While a login is active the switch request is dropped, and the callback is not passed to
		// the base class.
		if (EngineController.getInstance().getLoginManager().isLoginActive()) {
			return;
		}
		super.requestSwitchUser(activity, callback, keepGarnetixCenterAlive);
	}

	@Override
	protected void doSwitchUser(boolean keepGarnetixCenterAlive) {
		EngineController.getInstance().getUserInfoStore().saveLastStage("playgame");
		EngineController.getInstance().getLoginManager().switchUser(getActivityContext(), keepGarnetixCenterAlive);
	}

	@Override
	protected void doLoginSwitchUser(){
		EngineController.getInstance().getUserInfoStore().saveLastStage("playgame");
		EngineController.getInstance().getLoginManager().launchLoginSwitch(getActivityContext());
	}

	@Override
	protected void doFastLogin() {
		// The no-login-click flag is saved before branching, so both paths record it.
		EngineController.getInstance().getUserInfoStore().saveClickNoneLogin(true);
		String usertype = EngineController.getInstance().getUserInfoStore().getUserType();
		Logger.log("usertype---->"+usertype);
		// A stored user type means an earlier login, so automatic login is tried; otherwise the
		// first-login flag is set and the login screen opens.
		if(!TextUtils.isEmpty(usertype)){
			requestAutoLogin();
		} else {
			EngineController.getInstance().getUserInfoStore().saveFirstLogin(true);
			EngineController.getInstance().getLoginManager().launchLogin(getActivityContext());
		}
	}

	@Override
	protected void doLogin() {
		EngineController.getInstance().getLoginManager().launchLogin(getActivityContext());
	}

	@Override
	protected void doLogout() {
		EngineController.getInstance().getSessionManager().logout();
	}

}
