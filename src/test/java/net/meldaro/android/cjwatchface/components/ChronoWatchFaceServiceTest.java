/*
 * Runs the watch face engine as the Wear host would, alongside WearWearableService, which receives
 * the phone's data items and counts the battery requests the face sends. Each test starts from a
 * known 80% discharging watch battery and an unknown default and companion entry in
 * BatteryInfoHolder. Frames are compared by Bitmap reference and inspected by counting exact pixel
 * colours. A test waits for a new frame either by calling onTimeTick or by letting the face's own
 * timer redraw.
 */
package net.meldaro.android.cjwatchface.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.atomic.AtomicInteger;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.app.WatchFaceWearApp;
import net.meldaro.android.cjwatchface.app.WatchFaceWearBuildConfig;
import net.meldaro.android.cjwatchface.common.control.BatteryInfoConsumer;
import net.meldaro.android.cjwatchface.common.control.BatteryInfoSender;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.BatteryInfoHolder;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.lib.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The watch face as the Wear OS host runs it, with WearWearableService taking the phone's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchFaceWearApp.class, qualifiers = "w200dp-h200dp-xhdpi")
public class ChronoWatchFaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented from the message listener for each battery request the face sends to the phone.
     */
    private final AtomicInteger batteryRequests = new AtomicInteger();
    private CanvasWatchFaceService.Engine engine;
    private ServiceController<WearWearableService> watchService;

    @Before
    public void createFace() {
        Host.sendBattery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // Both entries are reset to unknown, so values left over from earlier tests do not show up
        // in the frames.
        BatteryInfoHolder.get().setBatteryInfo(new BatteryInfo());
        BatteryInfoHolder.get().setBatteryInfo(ChronoWatchFaceService.ChronoWatchFaceEngine.TAG_COMPANION, new BatteryInfo());
        // Created but not started; only its message event is needed here.
        watchService = Robolectric.buildService(WearWearableService.class).create();
        watchService.get().getMessageReceivedEvent().register((MessageEvent message) -> {
            if (message.getPath().equals(BatteryInfo.REQUEST_BATTERY_INFO_PATH)) {
                batteryRequests.incrementAndGet();
            }
        }, this);
        engine = Robolectric.setupService(ChronoWatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
    }

    @After
    public void destroyFace() {
        // Null when the test already destroyed the engine itself.
        if (engine != null) {
            engine.onVisibilityChanged(false);
            engine.onDestroy();
        }
        watchService.get().getMessageReceivedEvent().unregister(this);
        watchService.destroy();
    }

    @Test
    public void appIsRegisteredAndTheFaceDrawsInTheResourceColours() throws Exception {
        assertSame(app, App.getInstance().getAppContext());
        assertSame(WatchFaceWearBuildConfig.getInstance(), App.getInstance().getAppBuildConfig());
        engine.onVisibilityChanged(true);

        Bitmap frame = nextFrame();
        // White and grey_deep_dark must each appear in at least one pixel of a visible frame.
        assertTrue(count(frame, app.getColor(R.color.white)) > 0);
        assertTrue(count(frame, app.getColor(R.color.grey_deep_dark)) > 0);
    }

    @Test
    public void timerRedrawsWhileVisibleAndAmbientDimsTheFace() throws Exception {
        Host.sendBattery(70, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        engine.onVisibilityChanged(true);
        Bitmap first = nextFrame();
        assertTrue(count(first, Customizations.getInstance().getColorWear()) > 0);
        // No tick is sent here, so a new frame can come only from the face's timer while it is
        // visible.
        Host.idleUntil(() -> engine.getFrame() != first);

        engine.onAmbientModeChanged(true);
        Bitmap ambient = nextFrame();
        // The ambient frame holds no pixel in white, the highlight colour or the wear colour.
        assertEquals(0, count(ambient, app.getColor(R.color.white)));
        assertEquals(0, count(ambient, Customizations.getInstance().getColorHighlight()));
        assertEquals(0, count(ambient, Customizations.getInstance().getColorWear()));

        engine.onVisibilityChanged(false);
        // The 100 ms lets any redraw already queued finish; after that the frame must stay the
        // same object for 1.5 s, so the timer has stopped.
        Host.idleFor(100);
        Bitmap hidden = engine.getFrame();
        Host.idleFor(1500);
        assertSame(hidden, engine.getFrame());
        engine.onDestroy();
        engine = null;
        // Destroying the engine leaves no listener on the battery event.
        assertEquals(0, BatteryInfoConsumer.batteryInfoEvent.size());
    }

    @Test
    public void phoneItemsChangeTheNextFrame() throws Exception {
        int companionColour = Customizations.getInstance().getColorCompanion();
        engine.onVisibilityChanged(true);
        // The companion colour is absent while the phone's battery is unknown.
        assertEquals(0, count(nextFrame(), companionColour));

        new BatteryInfoSender().sendToWearable(new BatteryInfo(30, 100, BatteryInfo.Status.UNPLUGGED));
        // The sender's item changes the frame without a tick, so the test waits instead of calling
        // nextFrame.
        Host.idleUntil(() -> count(engine.getFrame(), companionColour) > 0);

        PutDataMapRequest settings = PutDataMapRequest.create("/" + Customizations.class.getName());
        settings.getDataMap().putInt(Customizations.KEY_COLOR_HIGHLIGHT, 0xffff0000);
        // Sets only the highlight colour, to opaque red; the next ticked frame must contain it.
        Wearable.DataApi.putDataItem(null, settings.asPutDataRequest());
        assertTrue(count(nextFrame(), 0xffff0000) > 0);
    }

    @Test
    public void watchBatteryIsChargingOnAcOrUnplugged() throws Exception {
        int[][] states = {
                {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB},
                {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 0},
        };
        // USB charging gives CHARGING, AC charging gives CHARGING_AC, and discharging gives
        // UNPLUGGED.
        BatteryInfo.Status[] expected = {BatteryInfo.Status.CHARGING, BatteryInfo.Status.CHARGING_AC, BatteryInfo.Status.UNPLUGGED};
        engine.onVisibilityChanged(true);
        for (int i = 0; i < states.length; i++) {
            Host.sendBattery(50 + i, states[i][0], states[i][1]);
            // A distinct level per state (50, 51, 52) lets the test tell when each broadcast has
            // arrived before it checks the status.
            final int level = 50 + i;
            Host.idleUntil(() -> wearable().getLevel() == level);
            assertEquals(expected[i], wearable().getStatus());
        }
        assertTrue(count(nextFrame(), Customizations.getInstance().getColorWear()) > 0);
    }

    @Test
    public void asksThePhoneAtMostFiveTimesPerVisiblePeriodWhileUnknown() throws Exception {
        engine.onVisibilityChanged(true);
        // One request as the face becomes visible, then one a tick for the first five ticks.
        Host.idleUntil(() -> batteryRequests.get() == 6);
        Host.idleFor(1500);
        assertEquals(6, batteryRequests.get());

        engine.onVisibilityChanged(false);
        // Becoming visible again starts a new period, so requests resume; the test waits for two
        // more.
        engine.onVisibilityChanged(true);
        Host.idleUntil(() -> batteryRequests.get() == 8);
    }

    @Test
    public void interruptionFilterRedrawsOnlyOnAChange() throws Exception {
        // Shown and then hidden, so the timer is stopped and only the filter change can produce a
        // frame.
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        Host.idleFor(100);

        Bitmap muted = nextFrame(() -> engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_NONE));
        // Repeating the same filter must not redraw, so the frame stays the same object.
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_NONE);
        Host.idleFor(100);
        assertSame(muted, engine.getFrame());
        // A change to INTERRUPTION_FILTER_ALL redraws again.
        assertNotSame(muted, nextFrame(() -> engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL)));
    }

    private BatteryInfo wearable() {
        return BatteryInfoHolder.get().getBatteryInfo(ChronoWatchFaceService.ChronoWatchFaceEngine.TAG_WEARABLE);
    }

    /** The frame drawn after the host's time tick. */
    private Bitmap nextFrame() throws Exception {
        return nextFrame(engine::onTimeTick);
    }

    /**
     * Relies on each draw producing a new Bitmap object, since frames are compared by reference.
     */
    private Bitmap nextFrame(Runnable cause) throws Exception {
        final Bitmap before = engine.getFrame();
        cause.run();
        Host.idleUntil(() -> engine.getFrame() != before);
        return engine.getFrame();
    }

    /**
     * Counts exact ARGB matches only, so blended edge pixels do not count.
     */
    private static int count(Bitmap frame, int colour) {
        int count = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                count += frame.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return count;
    }
}
