package net.meldaro.android.cjwatchface.common.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Class which holds batteryInfo information via singleton pattern to use
 * {@link BatteryInfo} within the {@link com.google.android.gms.wearable.WearableListenerService} and a {@link com.google.android.gms.wearable.WearableListenerService}
 * during any existing entrance to the application (even if the old one is from a stopp method
 * within the lifecycle).
 */
public class BatteryInfoHolder {

  /**
   * This instance also serves as the default key for the overloads that take no key.
   */
  private static BatteryInfoHolder INSTANCE = new BatteryInfoHolder();

  private Map<Object, BatteryInfo> batteryInfoMap = new HashMap<>();

  private long timestamp;

  public static BatteryInfoHolder get() {
    return INSTANCE;
  }

  public BatteryInfo getBatteryInfo() {
    return getBatteryInfo(INSTANCE);
  }

  /**
   * An absent key gets a default BatteryInfo stored, so this never returns null. Each read
   * overwrites the stored object's timestamp with the last touch time, which is 0 until touch is
   * called.
   */
  public synchronized BatteryInfo getBatteryInfo(final Object key) {
    if (!batteryInfoMap.containsKey(key)) {
      batteryInfoMap.put(key, new BatteryInfo());
    }
    BatteryInfo batteryInfo = batteryInfoMap.get(key);
    batteryInfo.setTimestamp(timestamp);
    return batteryInfo;
  }

  public void setBatteryInfo(BatteryInfo batteryInfo) {
    setBatteryInfo(INSTANCE, batteryInfo);
  }

  public synchronized void setBatteryInfo(final Object key, final BatteryInfo batteryInfo) {
    batteryInfoMap.put(key, batteryInfo);
  }

  public void touch() {
    Log.d(BatteryInfoHolder.class.getName(), "touch was called");
    // This value is copied into every BatteryInfo returned by getBatteryInfo and is sent on with
    // it.
    timestamp = System.currentTimeMillis();
  }
}
