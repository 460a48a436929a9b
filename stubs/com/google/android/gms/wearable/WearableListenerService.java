package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Play services' WearableListenerService: from onCreate to onDestroy it
 * receives what the in-process data layer puts and sends.
 */
public abstract class WearableListenerService extends Service {
	static final List<WearableListenerService> ALIVE = new CopyOnWriteArrayList<WearableListenerService>();

	@Override
	public void onCreate() {
		super.onCreate();
		ALIVE.add(this);
	}

	@Override
	public void onDestroy() {
		ALIVE.remove(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}
}
