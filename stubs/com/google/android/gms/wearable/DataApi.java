package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;

/**
 * Stand-in for Google Play services' DataApi: a put stores the data map under its path and hands a
 * TYPE_CHANGED event to every WearableListenerService alive in this process.
 */
public class DataApi {

	public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		Uri uri = new Uri.Builder().scheme("wear").authority(NodeApi.PEER.getId()).path(request.path).build();
		DataItem dataItem = new DataItem(uri, request.dataMap);
		DataEventBuffer buffer = new DataEventBuffer(
				Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, dataItem)));
		for (WearableListenerService service : WearableListenerService.ALIVE) {
			service.onDataChanged(buffer);
		}
		return new PendingResult<DataItemResult>(new DataItemResult(dataItem));
	}

	public static class DataItemResult {
		private final DataItem dataItem;

		DataItemResult(DataItem dataItem) {
			this.dataItem = dataItem;
		}

		public DataItem getDataItem() {
			return dataItem;
		}
	}
}
