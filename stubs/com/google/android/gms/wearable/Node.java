package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' Node: a device of the wearable network.
 */
public class Node {
	private final String id;

	Node(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
