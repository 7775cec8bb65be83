/*
 * Payment outcome posted by the payment manager base. Status 0 carries the order and product ids;
 * the other statuses carry nulls.
 */
package com.garnetix.event;

public class PaymentEvent {
	private final int status;
	private final String orderId;
	private final String productId;

	public PaymentEvent(int status, String orderId, String productId) {
		this.status = status;
		this.orderId = orderId;
		this.productId = productId;
	}

	public int getStatus() {
		return status;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}
}
