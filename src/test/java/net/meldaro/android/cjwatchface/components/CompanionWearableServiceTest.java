/*
 * Checks that a battery request from the watch side is answered by the phone-side service and
 * arrives as battery info, that a later battery change is pushed without a new request, and that a
 * message on a different path delivers nothing. Both services run in the one Robolectric process.
 * The test listens at two points: the consumer's battery-info event, which is what the watch
 * receives, and the raw data-item event filtered to the result path, which carries the timestamp.
 * Host seeds the battery broadcast and runs the looper until a condition holds.
 */
package net.meldaro.android.cjwatchface.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.cjwatchface.common.components.BaseWearableService;
import net.meldaro.android.cjwatchface.common.components.GoogleApiConnector;
import net.meldaro.android.cjwatchface.common.control.BatteryInfoConsumer;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanionWearableServiceTest {

    @Test
    public void answersTheWatchsBatteryRequestAndSendsChanges() throws Exception {
        // Copy-on-write lists, so the polling conditions below can read them while the listeners
        // append.
        final List<BatteryInfo> atWatch = new CopyOnWriteArrayList<>();
        final List<Long> timestamps = new CopyOnWriteArrayList<>();
        // The battery state is set before the services start, so the first answer reports level 42
        // while charging on AC.
        Host.sendBattery(42, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        Robolectric.setupService(CompanionWearableService.class);
        Robolectric.setupService(WearWearableService.class);
        BatteryInfoConsumer.batteryInfoEvent.register(atWatch::add, this);
        // A data item on the result path without the timestamp key records 0, which the wait below
        // rejects.
        BaseWearableService.getDataItemEvent().register((DataMapItem item) -> {
            if (item.getUri().getPath().equals(BatteryInfo.BATTERY_INFO_RESULT_PATH)) {
                timestamps.add(item.getDataMap().getLong(BatteryInfo.TIMESTAMP_KEY, 0));
            }
        }, this);

        BatteryInfoConsumer.requestBatteryInfo();
        // The request touches the battery info, so its answer carries a timestamp.
        Host.idleUntil(() -> timestamps.size() > 0 && timestamps.get(timestamps.size() - 1) > 0
                && atWatch.size() == timestamps.size());
        // The wait made both lists the same length, so the last consumer entry is the answer to
        // this request.
        BatteryInfo answer = atWatch.get(atWatch.size() - 1);
        assertEquals(42, answer.getLevel());
        assertEquals(100, answer.getScale());
        assertEquals(BatteryInfo.Status.CHARGING_AC, answer.getStatus());

        // A discharging status with plugged 0 is expected to map to UNPLUGGED.
        Host.sendBattery(41, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Host.idleUntil(() -> atWatch.get(atWatch.size() - 1).getLevel() == 41);
        assertEquals(BatteryInfo.Status.UNPLUGGED, atWatch.get(atWatch.size() - 1).getStatus());

        // Cleared so that any entry found after the foreign-path message proves that message was
        // delivered.
        atWatch.clear();
        GoogleApiConnector.withWearApi().forAllNodes((GoogleApiClient client, String node) ->
                Wearable.MessageApi.sendMessage(client, node, "/battery-info-other", null));
        Host.idleFor(500);
        assertTrue(atWatch.isEmpty());
    }
}
