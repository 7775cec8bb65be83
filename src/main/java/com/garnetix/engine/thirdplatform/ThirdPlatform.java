/*
 * A sign-in platform that reports Google support and answers login through a callback.
 */
package com.garnetix.engine.thirdplatform;

public interface ThirdPlatform {

	boolean isSupportGoogle();

	void requestLogin(LoginCallback callback);

	interface LoginCallback {
		void onLoginSuccess();

		void onLoginFailed();
	}
}
