package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' PutDataMapRequest: a data map being filled for a path.
 */
public class PutDataMapRequest {
	private final String path;
	private final DataMap dataMap = new DataMap();

	private PutDataMapRequest(String path) {
		this.path = path;
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(path);
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	/**
	 * Takes a copy, so later changes to this request's map are not sent.
	 */
	public PutDataRequest asPutDataRequest() {
		return new PutDataRequest(path, dataMap.copy());
	}
}
