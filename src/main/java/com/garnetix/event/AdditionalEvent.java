/*
 * Outcome of an additional request, delivered to AdditionalHandler by its class.
 */
package com.garnetix.event;

public class AdditionalEvent extends StatusEvent {

	public AdditionalEvent(int status, String result) {
		super(status, result);
	}
}
