package com.garnetix.event;

/**
 * An outcome with its status code and, on success, a result text.
 */
public class StatusEvent {
	private final int status;
	private final String result;

	public StatusEvent(int status, String result) {
		this.status = status;
		this.result = result;
	}

	public int getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}
}
