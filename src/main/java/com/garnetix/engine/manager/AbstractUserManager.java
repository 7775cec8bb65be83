/*
 * Base for user managers. Each public request records the activity with the activity helper, swaps
 * the last registered handler on the bus for the new one, then calls a subclass hook or the
 * engine's login manager. Outcomes reach the handler later as events on the bus. One request
 * handler is registered at a time, so a new request stops the previous handler from receiving
 * outcomes.
 */
package com.garnetix.engine.manager;

import android.app.Activity;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.manager.UserManager;

/**
 * Each request keeps its activity, puts its handler on the bus in place of the last one, and
 * hands over to its hook.
 */
public abstract class AbstractUserManager implements UserManager {

	private Activity activityContext;
	private EventHandler lastHandler;

	private void prepare(Activity activity, EventHandler handler) {
		// A null activity, as requestLogout passes, keeps the previous activity both here and in
		// the activity helper.
		if (activity != null) {
			activityContext = activity;
			EngineController.getInstance().getActivityHelper().prepare(activity);
		}
		EventDispatcher bus = EngineController.getInstance().getEventBus();
		// Unregistering before registering means passing the same handler again leaves it
		// registered once.
		if (lastHandler != null) {
			bus.unregister(lastHandler);
		}
		if (handler != null) {
			bus.register(handler);
		}
		lastHandler = handler;
	}

	protected Activity getActivityContext() {
		return activityContext;
	}

	@Override
	public void requestFast(Activity activity, UserLoginHandler handler) {
		prepare(activity, handler);
		doFastLogin();
	}

	@Override
	public void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean keepGarnetixCenterAlive) {
		prepare(activity, handler);
		doSwitchUser(keepGarnetixCenterAlive);
	}

	@Override
	public void requestLogout(UserLogoutHandler handler) {
		// Logout passes no activity, so getActivityContext still returns the one from the last
		// request.
		prepare(null, handler);
		doLogout();
	}

	@Override
	public void requestUpgrade(Activity activity, UserUpgradeHandler handler) {
		prepare(activity, handler);
		// Upgrade and email binding skip the subclass hooks and go straight to the login manager.
		EngineController.getInstance().getLoginManager().launchUpgrade(activity);
	}

	@Override
	public void bindEmail(Activity activity, BindEmailHandler handler) {
		prepare(activity, handler);
		EngineController.getInstance().getLoginManager().launchBindEmail(activity);
	}

	@Override
	public void bindGameUserInfo(GameUserInfo info) {
		EngineController.getInstance().setGameUserInfo(info);
	}

	protected void requestAutoLogin() {
		EngineController.getInstance().getLoginManager().autoLogin();
	}

	protected abstract void doFastLogin();

	protected abstract void doSwitchUser(boolean keepGarnetixCenterAlive);

	protected abstract void doLoginSwitchUser();

	protected abstract void doLogin();

	protected abstract void doLogout();
}
