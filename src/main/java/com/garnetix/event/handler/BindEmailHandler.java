/*
 * Turns a BindEmailEvent into one hook call: 0 gives onSuccess with the email, 1 gives onCancel,
 * any other status gives onFailed. AbstractUserManager.bindEmail registers it.
 */
package com.garnetix.event.handler;

import com.garnetix.event.BindEmailEvent;
import com.garnetix.event.Handle;

public abstract class BindEmailHandler extends EventHandler {

	@Handle(BindEmailEvent.class)
	private void onEvent(BindEmailEvent event) {
		if (event.getStatus() == 0) {
			onSuccess(event.getEmail());
		} else if (event.getStatus() == 1) {
			onCancel();
		} else {
			onFailed();
		}
	}

	protected abstract void onSuccess(String email);

	protected abstract void onFailed();

	protected abstract void onCancel();
}
