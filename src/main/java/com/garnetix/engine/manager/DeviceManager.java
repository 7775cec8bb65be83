/*
 * Reads the Android secure ANDROID_ID through the given context; a null value becomes an empty
 * string.
 */
package com.garnetix.engine.manager;

import android.content.Context;
import android.provider.Settings;

public class DeviceManager {

	private final Context context;

	public DeviceManager(Context context) {
		this.context = context;
	}

	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
