package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' PutDataRequest: a path and the data map to store under it.
 */
public class PutDataRequest {
	final String path;
	final DataMap dataMap;

	PutDataRequest(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}
}
