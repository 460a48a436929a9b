package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Google Play services' DataMapItem: a data item read as its URI and a data map.
 */
public class DataMapItem {
	private final Uri uri;
	private final DataMap dataMap;

	private DataMapItem(Uri uri, DataMap dataMap) {
		this.uri = uri;
		this.dataMap = dataMap;
	}

	public static DataMapItem fromDataItem(DataItem dataItem) {
		return new DataMapItem(dataItem.uri, dataItem.dataMap.copy());
	}

	public Uri getUri() {
		return uri;
	}

	public DataMap getDataMap() {
		return dataMap;
	}
}
