/*
 * Static wrappers over android.util.Log. Calls without a tag use "Garnetix", log and info both
 * write at info level, and printException writes the exception's text with its stack trace at
 * error level.
 */
package com.garnetix.utils;

import android.util.Log;

public final class Logger {

	private static final String TAG = "Garnetix";

	private Logger() {
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void printException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
