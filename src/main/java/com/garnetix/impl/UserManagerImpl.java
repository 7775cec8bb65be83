package com.garnetix.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.AbstractUserManager;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.utils.Logger;

public class UserManagerImpl extends AbstractUserManager {

	@Override
	public void requestSwitchUser(Activity activity, SwitchUserHandler callback, boolean isAlart) {
		// A request made while a switch is running is dropped, and its callback is not registered.
		if (EngineController.getInstance().getLoginController().isSwitchUserRunning()) {
			return;
		}
		super.requestSwitchUser(activity, callback, isAlart);
	}

	@Override
	protected void doSwitchUser(boolean isAlart) {
		// The login type is set before switching so the controller sees "playgame".
		EngineController.getInstance().getUserSettings().setLoginType("playgame");
		EngineController.getInstance().getLoginController().switchUser(getActivityContext(), isAlart);
	}

	@Override
	protected void doLoginSwitchUser(){
		EngineController.getInstance().getUserSettings().setLoginType("playgame");
		EngineController.getInstance().getLoginController().loginSwitchUser(getActivityContext());
	}

	@Override
	protected void doFastLogin() {
		// Fast login is enabled on both paths.
		EngineController.getInstance().getUserSettings().setFastLoginEnabled(true);
		String usertype = EngineController.getInstance().getUserSettings().getUserType();
		Logger.log("usertype---->"+usertype);
		// A stored user type allows automatic login. A null or empty type marks the first fast
		// login and shows the login screen instead.
		if(!TextUtils.isEmpty(usertype)){
			requestAutoLogin();
		} else {
			EngineController.getInstance().getUserSettings().setFirstFastLogin(true);
			EngineController.getInstance().getLoginController().showLogin();
		}
	}

	@Override
	protected void doLogin() {
		EngineController.getInstance().getLoginController().login(getActivityContext());
	}

	@Override
	protected void doLogout() {
		EngineController.getInstance().getAccountManager().logout();
	}

}
