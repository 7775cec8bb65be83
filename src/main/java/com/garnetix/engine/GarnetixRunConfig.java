package com.garnetix.engine;

import android.content.Context;

/**
 * What the SDK's parts are started with.
 */
public class GarnetixRunConfig {

	private final Context context;

	public GarnetixRunConfig(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
