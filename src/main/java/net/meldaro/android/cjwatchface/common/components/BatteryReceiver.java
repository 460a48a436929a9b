/*
 * Turns battery broadcasts into BatteryInfo values and raises them to tagged listeners through one
 * shared receiver instance. register subscribes the receiver to battery-changed broadcasts and
 * adds a callback. unregister removes a tag and detaches the receiver once no tags remain.
 * requestBatteryInfoUpdate reads the current battery intent directly and pushes it through the
 * same parsing path.
 */
package net.meldaro.android.cjwatchface.common.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.BatteryInfoHolder;
import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.cjwatchface.common.util.Event;
import net.meldaro.android.lib.app.App;

public class BatteryReceiver extends BroadcastReceiver {
	private static BatteryReceiver INSTANCE = new BatteryReceiver();
	protected final Event<BatteryInfo> batteryInfoEvent = new Event<BatteryInfo>();

	public static BatteryReceiver get() {
		return INSTANCE;
	}

	public void register(Object tag, Consumer<BatteryInfo> callback) {
		// Each call registers the receiver with the context again, even if it is already
		// listening.
		App.getInstance().getAppContext().registerReceiver(this,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		batteryInfoEvent.register(callback, tag);
	}

	/**
	 * The receiver stays registered while other tags still listen. unregisterReceiver throws
	 * IllegalArgumentException if this receiver is not currently registered.
	 */
	public void unregister(Object tag) {
		batteryInfoEvent.unregister(tag);
		if (!batteryInfoEvent.isNonEmpty()) {
			App.getInstance().getAppContext().unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleBatteryIntent(intent);
	}

	protected void handleBatteryIntent(Intent batteryManagerIntent) {
		// Parsing is skipped when no callback is registered.
		if (batteryInfoEvent.isNonEmpty()) {
			int status = batteryManagerIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
					-1);
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
					status == BatteryManager.BATTERY_STATUS_FULL;

			int chargePlug = batteryManagerIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// USB or wireless power counts as plain CHARGING.
			boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

			int level = batteryManagerIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryManagerIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// Missing level or scale extras arrive as -1. For example, status FULL on AC gives
			// CHARGING_AC, status CHARGING on USB gives CHARGING, and any other status gives
			// UNPLUGGED whatever the plug type.
			batteryInfoEvent.raiseEvent(new BatteryInfo(level, scale,
					isCharging ?
							acCharge ? BatteryInfo.Status.CHARGING_AC : BatteryInfo.Status.CHARGING
							: BatteryInfo.Status.UNPLUGGED));
		}
	}

	public void requestBatteryInfoUpdate() {
		BatteryInfoHolder.get().touch();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver just returns the last sticky battery-changed intent without subscribing.
		Intent batteryStatus = App.getInstance().getAppContext().registerReceiver(null,
				intentFilter);
		handleBatteryIntent(batteryStatus);
	}

}
