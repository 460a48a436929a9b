/*
 * Checks the rules that settings and battery data follow on both devices. Settings are read only
 * from the Customizations path, and a missing key resets to its default. BatteryInfo round-trips
 * through a DataMap, with its status stored by ordinal. BatteryReceiver maps the broadcast's
 * status and plug type to a BatteryInfo status. BatteryInfoSender drops a value equal to the last
 * one it sent. The put helper stores each request through the Wearable data API, so values are
 * checked after the DataMap round trip.
 */
package net.meldaro.android.cjwatchface.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.cjwatchface.common.components.BaseWearableService;
import net.meldaro.android.cjwatchface.common.components.BatteryReceiver;
import net.meldaro.android.cjwatchface.common.control.BatteryInfoSender;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.cjwatchface.components.WearWearableService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the settings and battery jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    /**
     * Puts the item without a client and reads back the stored DataItem, wrapped as a DataMapItem.
     */
    private static DataMapItem put(PutDataMapRequest request) {
        return DataMapItem.fromDataItem(
                Wearable.DataApi.putDataItem(null, request.asPutDataRequest()).await().getDataItem());
    }

    @Test
    public void customizationsIgnoreOtherPathsAndResetMissingKeysToDefaults() {
        Customizations settings = Customizations.getInstance();
        settings.setTwelveHourFormat(true);
        settings.setColorWear(0xff010203);

        PutDataMapRequest other = PutDataMapRequest.create("/other");
        other.getDataMap().putInt(Customizations.KEY_FACE_STYLE, 1);
        // An item on /other is ignored entirely: the style stays CIRCLE_SECONDS and twelve-hour
        // format stays on.
        settings.receiveDataMapItem(put(other));
        assertEquals(Customizations.FaceStyle.CIRCLE_SECONDS, settings.getFaceStyle());
        assertTrue(settings.isTwelveHourFormat());

        // The settings path is a slash followed by the Customizations class name.
        PutDataMapRequest onlyStyle = PutDataMapRequest.create("/" + Customizations.class.getName());
        onlyStyle.getDataMap().putInt(Customizations.KEY_FACE_STYLE, 1);
        // Only the face style is present, so style 1 becomes CIRCLE_BATTERIES, and every absent
        // key falls back to its default: twelve-hour format off and the wear colour back to
        // DEFAULT_COLOR_WEAR.
        settings.receiveDataMapItem(put(onlyStyle));
        assertEquals(Customizations.FaceStyle.CIRCLE_BATTERIES, settings.getFaceStyle());
        assertFalse(settings.isTwelveHourFormat());
        assertEquals(Customizations.DEFAULT_COLOR_WEAR, settings.getColorWear());
    }

    @Test
    public void batteryInfoTravelsAsADataMapWithItsStatusByOrdinal() {
        BatteryInfo sent = new BatteryInfo(45, 100, BatteryInfo.Status.CHARGING_AC);
        sent.setTimestamp(1234L);
        // The timestamp is set as well, so it takes part in the round trip together with level,
        // scale and status.
        assertEquals(sent, BatteryInfo.fromDataMap(put(sent.toDataMap())));

        PutDataMapRequest wrapped = PutDataMapRequest.create(BatteryInfo.BATTERY_INFO_RESULT_PATH);
        // The status is stored as an ordinal: 5 reads back as UNPLUGGED, and a missing level and
        // scale read as -1.
        wrapped.getDataMap().putInt(BatteryInfo.STATUS_KEY, 5);
        BatteryInfo read = BatteryInfo.fromDataMap(put(wrapped));
        assertEquals(BatteryInfo.Status.UNPLUGGED, read.getStatus());
        assertEquals(-1, read.getLevel());
        assertEquals(-1, read.getScale());
    }

    @Test
    public void batteryReceiverCountsFullAsChargingAndOnlyAcAsAc() {
        List<BatteryInfo> received = new CopyOnWriteArrayList<>();
        // The listener is keyed by its owner object, and unregister later takes the same key.
        BatteryReceiver.get().register(this, received::add);
        // Expected mapping: charging on AC gives CHARGING_AC; charging on USB gives CHARGING; full
        // on wireless also gives CHARGING, since full counts as charging and only AC counts as AC;
        // discharging gives UNPLUGGED.
        int[][] cases = {
                {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC},
                {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_WIRELESS},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 0},
        };
        for (int[] state : cases) {
            // onReceive is called directly and in order, so received holds one result per case at
            // the same index.
            BatteryReceiver.get().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, state[0]).putExtra(BatteryManager.EXTRA_PLUGGED, state[1]));
        }
        assertEquals(BatteryInfo.Status.CHARGING_AC, received.get(0).getStatus());
        assertEquals(BatteryInfo.Status.CHARGING, received.get(1).getStatus());
        assertEquals(BatteryInfo.Status.CHARGING, received.get(2).getStatus());
        assertEquals(BatteryInfo.Status.UNPLUGGED, received.get(3).getStatus());

        // One of two listeners leaves: the other still gets the device's battery.
        List<BatteryInfo> other = new CopyOnWriteArrayList<>();
        BatteryReceiver.get().register("other", other::add);
        BatteryReceiver.get().unregister(this);
        // Clearing drops anything the new listener got before the broadcast below, so index 0 is
        // that broadcast.
        other.clear();
        Host.sendBattery(30, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // The sticky broadcast reaches the receiver only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, other.get(0).getLevel());
        // Removed so the shared receiver keeps no listener from this test.
        BatteryReceiver.get().unregister("other");
    }

    @Test
    public void batteryInfoSenderSkipsAValueEqualToTheLastSent() throws Exception {
        final List<BatteryInfo> arrived = new CopyOnWriteArrayList<>();
        // The wearable service is set up so that items the sender puts reach its data item event.
        Robolectric.setupService(WearWearableService.class);
        BaseWearableService.getDataItemEvent().register((DataMapItem item) -> arrived.add(BatteryInfo.fromDataMap(item)), this);
        BatteryInfoSender sender = new BatteryInfoSender();

        // The second value equals the first and is skipped. The third differs in level, so exactly
        // two items arrive, the last at 49.
        sender.sendToWearable(new BatteryInfo(50, 100, BatteryInfo.Status.UNPLUGGED));
        sender.sendToWearable(new BatteryInfo(50, 100, BatteryInfo.Status.UNPLUGGED));
        sender.sendToWearable(new BatteryInfo(49, 100, BatteryInfo.Status.UNPLUGGED));
        Host.idleUntil(() -> arrived.size() == 2);
        // The extra 200 ms leaves time for a late third item, which must not come.
        Host.idleFor(200);

        assertEquals(2, arrived.size());
        assertEquals(49, arrived.get(1).getLevel());
    }
}
