package com.garnetix.log;

import android.util.Log;

/**
 * Log of the payment steps.
 */
public class PaymentLogger {

	public void log(String msg) {
		Log.i("GarnetixPayment", msg);
	}
}
