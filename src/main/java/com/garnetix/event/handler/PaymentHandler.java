/*
 * Maps a PaymentEvent status to one hook; 2 and any unknown status land in onPaymentFailed.
 * AbstractPaymentManager.requestPay registers it in place of the previous payment handler.
 */
package com.garnetix.event.handler;

import com.garnetix.event.PaymentEvent;
import com.garnetix.event.Handle;

public abstract class PaymentHandler extends EventHandler {

	@Handle(PaymentEvent.class)
	private void onEvent(PaymentEvent event) {
		// 0 paid, 1 cancelled by the user, 3 login token unknown to the server, else failed
		switch (event.getStatus()) {
		case 0:
			// The whole event is passed so the order and product ids are available.
			onPaymentSuccess(event);
			break;
		case 1:
			onUserCancel();
			break;
		case 3:
			onUserTokenUnavailable();
			break;
		default:
			onPaymentFailed();
			break;
		}
	}

	protected abstract void onPaymentSuccess(PaymentEvent paymentEvent);

	protected abstract void onPaymentFailed();

	protected abstract void onServerError();

	protected abstract void onUserTokenUnavailable();

	protected abstract void onUserCancel();
}
