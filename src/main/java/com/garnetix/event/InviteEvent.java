/*
 * Outcome of an invite; InviteHandler treats 0 as success and anything else as failure.
 */
package com.garnetix.event;

public class InviteEvent extends StatusEvent {

	public InviteEvent(int status, String result) {
		super(status, result);
	}
}
