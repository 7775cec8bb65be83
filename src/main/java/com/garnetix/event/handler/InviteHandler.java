/*
 * Receives InviteEvent through the bus's superclass walk; any status other than 0, including 1,
 * ends in onInviteFailed.
 */
package com.garnetix.event.handler;

import com.garnetix.event.InviteEvent;
import com.garnetix.event.Handle;

public abstract class InviteHandler extends EventHandler {

	@Handle(InviteEvent.class)
	private void onEvent(InviteEvent event) {
		// 0 success with the result, 2 failure
		if (event.getStatus() == 0) {
			onInviteSuccess(event.getResult());
		} else {
			onInviteFailed();
		}
	}

	protected abstract void onInviteSuccess(String result);

	protected abstract void onInviteFailed();
}
