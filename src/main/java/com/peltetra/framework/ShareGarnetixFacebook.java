/*
 * Adapts Facebook sharing to the InterfaceShare plugin contract. The constructor stores the
 * Activity and this instance in static fields, then runs SDK setup through FacebookWrapper.initSDK
 * with developer info from Wrapper. Results reach the caller through ShareWrapper.onShareResult:
 * setup reports 0 or 1, precondition failures in share report 1, and share callbacks pass on
 * FacebookWrapper's own codes. share relies on the constructor having run, because it reads the
 * stored Activity.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class ShareGarnetixFacebook implements InterfaceShare {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = "ShareGarnetixFacebook";
	/**
	 * Static, so each constructor call overwrites it, and share and configDeveloperInfo use
	 * whichever Activity was stored last.
	 */
	private static Activity mActivity = null;
	/**
	 * The static actionResult has no instance of its own, so it reports against this field.
	 */
	private static InterfaceShare mShareInterface = null;
	private static boolean mDebug = false;
	// ===========================================================
	// Constructors
	// ===========================================================

	public ShareGarnetixFacebook(Context context) {
		// The cast throws ClassCastException if the Context is not an Activity, before any setup
		// runs.
		mActivity = (Activity) context;
		mShareInterface = this;
		// Runs last so that both static fields are set before initSDK can invoke the callback that
		// reports through them.
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// Collapses SDK outcomes to 0 for success and 1 for failure, ignoring the incoming ret.
		ILoginCallback loginCallback = new ILoginCallback() {

			@Override
			public void onSuccessed(int ret, String msg) {
				actionResult(0, msg);
			}

			@Override
			public void onFailed(int ret, String msg) {
				actionResult(1, msg);

			}

		};
		if (!FacebookWrapper.initSDK(mActivity, cpInfo, loginCallback)) {
			actionResult(1, "Facebook323Wrapper.initSDK false");
			Log.e(TAG, "Facebook323Wrapper.initSDK false");
		}

	}

	public static void actionResult(int ret, String msg) {
		System.out.println("actionResult code=" + ret + " msg=" + msg);
		ShareWrapper.onShareResult(mShareInterface, ret, msg);
	}

	/**
	 * 根据函数名返回函数是否存在
	 */
	public boolean isSupportFunction(String functionName) {
		// getMethods lists public methods, inherited and interface ones included, and matching is
		// by name only, ignoring parameters, so "share" or "toString" both return true.
		Method[] methods = ShareGarnetixFacebook.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setDebugMode(boolean debug) {
		mDebug = debug;
		FacebookWrapper.setDebugMode(mDebug);
	}

	@Override
	public void share(Hashtable<String, String> cpInfo) {
		System.out.println("facebook share-->" + cpInfo);
		// Both checks report code 1 and return before any callback is built, so
		// FacebookWrapper.share runs only once initialization has succeeded and the network is
		// reachable.
		if (!FacebookWrapper.isInited()) {
			ShareWrapper.onShareResult(this, 1, "init failed!");
			Log.e(TAG, "share -> init failed");
			return;
		}
		if (!FacebookWrapper.networkReachable(mActivity)) {
			ShareWrapper.onShareResult(this, 1,
					"Network not available!");
			return;
		}

		// Unlike the setup callback, this one forwards ret unchanged and reports against this
		// instance rather than the static field.
		ILoginCallback shareCallback = new ILoginCallback() {

			@Override
			public void onSuccessed(int ret, String msg) {
				ShareWrapper.onShareResult(ShareGarnetixFacebook.this, ret, msg);
				Log.e(TAG, "SHARE SUCCESS");
			}

			@Override
			public void onFailed(int ret, String msg) {
				ShareWrapper.onShareResult(ShareGarnetixFacebook.this, ret, msg);
				Log.e(TAG, "SHARE FAILED");
			}

		};
		FacebookWrapper.share(mActivity, cpInfo, shareCallback);

	}

	@Override
	public String getPluginId() {
		return GarnetixWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return GarnetixWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return GarnetixWrapper.getSDKVersion();
	}
}
