/*
 * Wearable listener base that republishes incoming messages and changed data items through two
 * static Event channels. A message goes straight to the message event. A data buffer is frozen,
 * filtered to changed items, converted to DataMapItem and raised item by item through
 * onDataMapItem. Because both events are static, a listener registered once receives items from
 * any instance of any subclass.
 */
package net.meldaro.android.cjwatchface.common.components;

import android.util.Log;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;

import net.meldaro.android.cjwatchface.common.util.Event;

public abstract class BaseWearableService extends WearableListenerService {
	public static final String TAG = BaseWearableService.class.getName();

	/**
	 * Static, so it is shared by every subclass instance, even though its getter is an instance
	 * method.
	 */
	private static final Event<MessageEvent> messageReceivedEvent = new Event<MessageEvent>();

	private static final Event<DataMapItem> dataItemEvent = new Event<DataMapItem>();

	public Event<MessageEvent> getMessageReceivedEvent() {
		return messageReceivedEvent;
	}

	public static Event<DataMapItem> getDataItemEvent() {
		return dataItemEvent;
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		Log.v(BaseWearableService.class.getName(), "onMessageReceived");
		getMessageReceivedEvent().raiseEvent(messageEvent);
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		Log.v(TAG, "onDataChanged");

		onDataEventBuffer(dataEvents);
	}

	protected void onDataEventBuffer(DataEventBuffer dataEvents) {
		// Freezing copies the events so they stay usable apart from the buffer, which the platform
		// releases after the callback returns.
		List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
		for (DataEvent dataEvent : events) {
			Log.d(TAG, "dataEvent.getType(): " + dataEvent.getType());
			// Deleted items are skipped.
			if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
				DataItem dataItem = dataEvent.getDataItem();
				DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
				onDataMapItem(dataMapItem);
			}
		}
	}

	public void onDataMapItem(DataMapItem dataMapItem) {
		Log.v(TAG, "onDataMapItem");
		Log.v(TAG, "event size: " + getDataItemEvent().size());
		getDataItemEvent().raiseEvent(dataMapItem);
	}
}
