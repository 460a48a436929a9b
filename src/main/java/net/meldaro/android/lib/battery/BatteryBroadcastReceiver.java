/*
 * Turns battery broadcasts into three values for one listener: the level as a fraction, charging,
 * and AC power. The values come from live ACTION_BATTERY_CHANGED broadcasts after
 * registerBatteryStateListener. They also come from the sticky last broadcast on
 * requestSynchronousStateUpdate. Both paths go through handleBatteryIntent. unregister detaches
 * the receiver and drops the listener, after which intents are ignored.
 */
package net.meldaro.android.lib.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import net.meldaro.android.lib.app.App;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

	private BatteryStateListener batteryStateListener;

	/**
	 * Registering for this sticky action can deliver the current state soon after the call,
	 * through onReceive.
	 */
	public void registerBatteryStateListener(
			BatteryStateListener batteryStateListener) {
		App.getInstance()
				.getAppContext()
				.registerReceiver(this,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		this.batteryStateListener = batteryStateListener;
	}

	public void unregister() {
		App.getInstance().getAppContext().unregisterReceiver(this);
		this.batteryStateListener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleBatteryIntent(intent);
	}

	/**
	 * Registering a null receiver does not subscribe; it only returns the last sticky battery
	 * intent, which is handled at once.
	 */
	public void requestSynchronousStateUpdate() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = App.getInstance().getAppContext()
				.registerReceiver(null, ifilter);
		handleBatteryIntent(batteryStatus);
	}

	private void handleBatteryIntent(Intent intent) {
		// With no listener, the intent is dropped without being read.
		if (batteryStateListener != null) {
			int status = intent
					.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// A full battery counts as charging as well.
			boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			// How are we charging?
			int chargePlug = intent.getIntExtra(
					BatteryManager.EXTRA_PLUGGED, -1);
			boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// The raw level is divided by the scale, so a level of 45 on a scale of 100 gives
			// 0.45.
			float batteryLevel = level / (float) scale;
			
			batteryStateListener.setState(batteryLevel, charging, acCharge);
		}
	}

	public interface BatteryStateListener {
		void setState(float batteryLevel, boolean isCharging, boolean acCharge);
	}
}
