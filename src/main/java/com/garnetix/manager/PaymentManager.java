/*
 * Declares payments: requestPay hands a PaymentRequest to a platform and reports the outcome
 * through a PaymentHandler, and getPriceByProductId asks for product details.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.PaymentHandler;

import java.util.ArrayList;

public interface PaymentManager {

	void requestPay(Activity context, PaymentRequest request, PaymentHandler handler);

	/**
	 * The store's details of the given products as a JSON array, or null.
	 */
	String getPriceByProductId(ArrayList<String> productIds);

	/**
	 * A plain mutable holder of what a payment asks for. CreateOrderRequest copies every field
	 * into its params when it is constructed, so setter calls made after that do not change an
	 * order already built. Fields that are never set stay null and reach the server as empty
	 * values.
	 */
	class PaymentRequest {
		private String productId;
		private String productName;
		/**
		 * Sent to the server as String.valueOf of the float, so 4.99f becomes "4.99" and 5f
		 * becomes "5.0".
		 */
		private float amount;
		private String currency;
		private String gameUsername;
		private String gameUserId;
		private String serverId;
		private String gameExtra;
		private int gameCoinAmount;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public float getAmount() {
			return amount;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public String getGameUsername() {
			return gameUsername;
		}

		public void setGameUsername(String gameUsername) {
			this.gameUsername = gameUsername;
		}

		public String getGameUserId() {
			return gameUserId;
		}

		public void setGameUserId(String gameUserId) {
			this.gameUserId = gameUserId;
		}

		public String getServerId() {
			return serverId;
		}

		public void setServerId(String serverId) {
			this.serverId = serverId;
		}

		public String getGameExtra() {
			return gameExtra;
		}

		public void setGameExtra(String gameExtra) {
			this.gameExtra = gameExtra;
		}

		public int getGameCoinAmount() {
			return gameCoinAmount;
		}
	}
}
