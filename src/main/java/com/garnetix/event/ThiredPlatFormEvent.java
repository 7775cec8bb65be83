/*
 * Share outcome read by ThiredPlatFormHandler; status 0 carries the result text.
 */
package com.garnetix.event;

public class ThiredPlatFormEvent extends StatusEvent {

	public ThiredPlatFormEvent(int status, String result) {
		super(status, result);
	}
}
