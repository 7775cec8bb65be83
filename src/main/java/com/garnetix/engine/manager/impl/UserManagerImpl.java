/*
 * Connects the abstract user flow to the login manager and the user store. Switch, login-switch
 * and login requests open the matching screens from getActivityContext, and logout goes to the
 * session manager. Fast login chooses between auto login for a stored account and Google login on
 * a first launch.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.AbstractUserManager;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.utils.Logger;

public class UserManagerImpl extends AbstractUserManager {

	public interface ReadyCallback {
		void onReady();
	}

	@Override
	public void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean keepGarnetixCenterAlive) {
		// Returns without calling super, so the handler is never passed on while the login UI is
		// active.
		if (EngineController.getInstance().getLoginManager().isLoginActive()){
			return;
		}
		
		
		super.requestSwitchUser(activity, handler, keepGarnetixCenterAlive);
	}
	
	@Override
	protected void doSwitchUser(boolean keepGarnetixCenterAlive) {
		// Records playgame as the last stage before the switch screen opens.
		EngineController.getInstance().getUserInfoStore().saveLastStage("playgame");
		EngineController.getInstance().getLoginManager().switchUser(getActivityContext(), keepGarnetixCenterAlive);
	}
	
	@Override
	protected void doLoginSwitchUser() {
		EngineController.getInstance().getUserInfoStore().saveLastStage("playgame");
		EngineController.getInstance().getLoginManager().launchLoginSwitch(getActivityContext());
	}

	@Override
	protected void doFastLogin() {
		// With privacy already agreed, login starts at once; otherwise it waits for the
		// controller's ready callback.
		if (new UserInfoStoreImpl().isPrivacyAgreed()) {
			startLogin();
		} else {
			GarnetixApplication.getGarnetixControllerInstance().runWhenReady(new ReadyCallback() {
				
				@Override
				public void onReady() {
					startLogin();
				}
			});
		}
	}
	
	private void startLogin() {

		// Sets the click-none-login flag on every fast-login start, before the branch is chosen.
		EngineController.getInstance().getUserInfoStore().saveClickNoneLogin(true);

		//判断是否存在usertype,不存在则第一次启动 使用谷歌游戏登录
		String userType = EngineController.getInstance().getUserInfoStore().getUserType();
		Logger.info("usertype---->" + userType);
		// Any saved user type means an earlier login, so requestAutoLogin runs. An empty value
		// marks a first login and tries Google, which falls back to guest or choose-login in
		// LoginManagerImpl.
		if (!TextUtils.isEmpty(userType)) {
			requestAutoLogin();
		} else {//用户第一次启动
			EngineController.getInstance().getUserInfoStore().saveFirstLogin(true);//第一次登陆
			EngineController.getInstance().getLoginManager().loginWithGoogle();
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
