/*
 * Base for store payment managers. requestPay keeps the activity, swaps the previous payment
 * handler on the bus for the new one, and calls the subclass's doPay. Subclasses report outcomes
 * through the notify methods with status 0 paid, 1 cancel, 2 failure or 3 token unavailable.
 */
package com.garnetix.engine.manager;

import android.app.Activity;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;

/**
 * Keeps the paying activity and handler; the store's outcome goes out as a PaymentEvent.
 */
public abstract class AbstractPaymentManager implements PaymentManager {

	private Activity activityContext;
	private PaymentHandler lastHandler;

	@Override
	public void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler) {
		activityContext = activity;
		EventDispatcher bus = EngineController.getInstance().getEventBus();
		// At most one payment handler stays registered; a null handler only removes the previous
		// one.
		if (lastHandler != null) {
			bus.unregister(lastHandler);
		}
		if (handler != null) {
			bus.register(handler);
		}
		lastHandler = handler;
		doPay(request);
	}

	protected Activity getActivityContext() {
		return activityContext;
	}

	protected abstract void doPay(PaymentRequest request);

	protected void notifyPaySuccess(String orderId, String productId) {
		EngineController.getInstance().getEventBus().post(new PaymentEvent(0, orderId, productId));
	}

	protected void notifyCancelPay() {
		EngineController.getInstance().getEventBus().post(new PaymentEvent(1, null, null));
	}

	protected void notifyPayFailed() {
		EngineController.getInstance().getEventBus().post(new PaymentEvent(2, null, null));
	}

	protected void notifyUserTokenUnavailable() {
		EngineController.getInstance().getEventBus().post(new PaymentEvent(3, null, null));
	}
}
