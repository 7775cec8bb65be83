/*
 * Declares invites sent through named platforms, which callers can list or check before requesting
 * an invite.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.InviteHandler;

import java.util.List;

public interface InviteManager {

	void requestInvite(Activity context, String platformName, InviteRequest request, InviteHandler handler);

	List<String> getEnabledPlatformNames();

	boolean isPlatformEnabled(String platformName);

	class InviteRequest {

		/**
		 * The request being handed to a platform.
		 */
		public static class InviteRequestHolder {
			/**
			 * A single static slot, so it holds only one request at a time and storing another
			 * replaces it.
			 */
			public static InviteRequest request;
		}
	}
}
