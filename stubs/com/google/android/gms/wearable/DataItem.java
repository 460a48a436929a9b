package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Google Play services' DataItem: a stored data map and its wear:// URI.
 */
public class DataItem {
	final Uri uri;
	final DataMap dataMap;

	DataItem(Uri uri, DataMap dataMap) {
		this.uri = uri;
		this.dataMap = dataMap;
	}
}
