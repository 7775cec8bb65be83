package com.garnetix.event;

public class ThiredPlatFormEvent {
	private final int status;
	private final String result;

	public ThiredPlatFormEvent(int status, String result) {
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
