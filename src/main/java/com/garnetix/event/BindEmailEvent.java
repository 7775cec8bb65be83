/*
 * Outcome of email binding: status 0 carries the email, 1 means cancel, any other value means
 * failure.
 */
package com.garnetix.event;

public class BindEmailEvent {
	private final int status;
	private final String email;

	public BindEmailEvent(int status, String email) {
		this.status = status;
		this.email = email;
	}

	public int getStatus() {
		return status;
	}

	public String getEmail() {
		return email;
	}
}
