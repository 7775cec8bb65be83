/*
 * Declares sharing through named platforms, which callers can list or check before requesting a
 * share.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.ThiredPlatFormHandler;

import java.util.List;

public interface ShareManager {

	void requestShare(Activity context, String platformName, ShareRequest request, ThiredPlatFormHandler handler);

	List<String> getEnabledPlatformNames();

	boolean isPlatformEnabled(String platformName);

	class ShareRequest {

		/**
		 * The request being handed to a platform.
		 */
		public static class ShareRequestHolder {
			/**
			 * A single static slot, so it holds only one request at a time and storing another
			 * replaces it.
			 */
			public static ShareRequest request;
		}
	}
}
