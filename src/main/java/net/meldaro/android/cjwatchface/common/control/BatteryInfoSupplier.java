/*
 * Forwards local battery broadcasts to the paired device. One eagerly built instance registers
 * with BatteryReceiver, stores each broadcast BatteryInfo in BatteryInfoHolder's default slot,
 * then sends whatever that slot holds through a BatteryInfoSender.
 */
package net.meldaro.android.cjwatchface.common.control;

import android.util.Log;

import net.meldaro.android.cjwatchface.common.components.BatteryReceiver;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.BatteryInfoHolder;
import net.meldaro.android.cjwatchface.common.util.Consumer;

/**
 * Register to the {@link BatteryReceiver} and sends the broadcasted batteryInfo.
 */
public class BatteryInfoSupplier {

  public final static String TAG = BatteryInfoSupplier.class.getName();

  private final static BatteryInfoSupplier INSTANCE = new BatteryInfoSupplier();

  public static BatteryInfoSupplier getInstance() {
    return INSTANCE;
  }

  protected final BatteryInfoSender batteryInfoSender;

  private BatteryInfoSupplier() {
    batteryInfoSender = new BatteryInfoSender();
    activate();
  }

  private void activate() {
    BatteryReceiver.get().register(this, new Consumer<BatteryInfo>() {
      @Override
      public void accept(BatteryInfo batteryInfo) {
        BatteryInfoHolder.get().setBatteryInfo(batteryInfo);
        sendBatteryInfo();
      }
    });
  }

  public void sendBatteryInfo() {
    // Reads the holder instead of taking an argument; if nothing was stored yet this yields a new
    // BatteryInfo (level 0, scale 1, UNKNOWN), and its timestamp is overwritten with the holder's
    // last touch time.
    BatteryInfo batteryInfo = BatteryInfoHolder.get().getBatteryInfo();
    Log.v(TAG, "invoking battery message: " + batteryInfo.toString());
    batteryInfoSender.sendToWearable(batteryInfo);
  }
}
