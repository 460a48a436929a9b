package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' MessageEvent: a message received on a path.
 */
public class MessageEvent {
	private final String path;

	MessageEvent(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
