/*
 * Wearable listener service that, while alive, listens for incoming messages. When one arrives on
 * the battery-info request path, it asks BatteryReceiver to push a fresh battery reading; messages
 * on other paths are ignored.
 */
package net.meldaro.android.cjwatchface.components;

import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;

import net.meldaro.android.cjwatchface.common.components.BaseWearableService;
import net.meldaro.android.cjwatchface.common.components.BatteryReceiver;
import net.meldaro.android.cjwatchface.common.control.BatteryInfoSupplier;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.util.Consumer;

public class CompanionWearableService extends BaseWearableService {

    public static final String TAG = CompanionWearableService.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate -> register");

        // Called only to make sure the supplier singleton exists; the returned value is unused.
        BatteryInfoSupplier.getInstance();

        getMessageReceivedEvent().register(new Consumer<MessageEvent>() {
            @Override
            public void accept(MessageEvent messageEvent) {
                if (messageEvent.getPath().equals(BatteryInfo.REQUEST_BATTERY_INFO_PATH)) {
                    BatteryReceiver.get().requestBatteryInfoUpdate();
                }
            }
        }, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy -> unregister");

        // Removes the consumer under the same TAG key that onCreate registered it with.
        getMessageReceivedEvent().unregister(TAG);
    }
}
