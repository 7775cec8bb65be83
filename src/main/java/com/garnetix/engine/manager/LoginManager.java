/*
 * Login contract that the engine initialises with its run config at construction; the user
 * managers call launchUpgrade, launchBindEmail and autoLogin on it.
 */
package com.garnetix.engine.manager;

import android.app.Activity;

import com.garnetix.engine.GarnetixRunConfig;

public interface LoginManager {

	void init(GarnetixRunConfig config);

	void release();

	void launchLogin(Activity pending);

	void launchUpgrade(Activity pending);

	void launchBindEmail(Activity pending);

	void launchLoginSwitch(Activity pending);

	void switchUser(Activity pending, boolean keepGarnetixCenterAlive);

	boolean isLoginActive();

	void loginWithGoogle();

	void autoLogin();

	void setLoginActivity(Activity activity);

	void reset();
}
