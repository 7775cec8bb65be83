/*
 * Base for callers of additional requests. The bus finds the private onEvent through its
 * superclass walk. Any status other than 0 or 1, not just 2, ends in getAdditionalFailed.
 */
package com.garnetix.event.handler;

import com.garnetix.event.AdditionalEvent;
import com.garnetix.event.Handle;

public abstract class AdditionalHandler extends EventHandler {

	@Handle(AdditionalEvent.class)
	private void onEvent(AdditionalEvent event) {
		// 0 success, 1 cancel, 2 failure
		if (event.getStatus() == 0) {
			getAdditionalSuccess(event.getResult());
		} else if (event.getStatus() == 1) {
			onCancel();
		} else {
			getAdditionalFailed();
		}
	}

	protected abstract void getAdditionalSuccess(String result);

	protected abstract void getAdditionalFailed();

	protected abstract void onCancel();
}
