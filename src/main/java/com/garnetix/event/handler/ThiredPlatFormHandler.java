/*
 * Maps share outcomes to hooks; status 1 and any status not listed reach onShareFailed through the
 * default branch.
 */
package com.garnetix.event.handler;

import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.event.Handle;

public abstract class ThiredPlatFormHandler extends EventHandler {

	@Handle(ThiredPlatFormEvent.class)
	private void onEvent(ThiredPlatFormEvent event) {
		// 0 success with the result, 1 share failed, 2 platform disabled, 3 platform not supported
		switch (event.getStatus()) {
		case 0:
			// Only status 0 passes the result text on.
			onShareSuccess(event.getResult());
			break;
		case 2:
			onPlatformDisabled();
			break;
		case 3:
			onPlatformNotSupport();
			break;
		default:
			onShareFailed();
			break;
		}
	}

	protected abstract void onShareSuccess(String result);

	protected abstract void onShareFailed();

	protected abstract void onPlatformDisabled();

	protected abstract void onPlatformNotSupport();
}
