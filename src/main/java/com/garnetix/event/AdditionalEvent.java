package com.garnetix.event;

public class AdditionalEvent {
	private final int status;
	private final String result;

	public AdditionalEvent(int status, String result) {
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
