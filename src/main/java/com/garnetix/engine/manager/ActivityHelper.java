package com.garnetix.engine.manager;

import android.app.Activity;

/**
 * Keeps the activity the SDK currently works for.
 */
public class ActivityHelper {

	private Activity activity;

	public void prepare(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
