package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' MessageApi: a message is handed to every
 * WearableListenerService alive in this process.
 */
public class MessageApi {

	public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		MessageEvent messageEvent = new MessageEvent(path);
		for (WearableListenerService service : WearableListenerService.ALIVE) {
			service.onMessageReceived(messageEvent);
		}
	}
}
