package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Wearable entry point. The data layer runs in this process:
 * what one side puts or sends reaches every WearableListenerService alive here.
 */
public final class Wearable {
	public static final Api API = new Api();
	public static final DataApi DataApi = new DataApi();
	public static final MessageApi MessageApi = new MessageApi();
	public static final NodeApi NodeApi = new NodeApi();

	private Wearable() {
	}
}
