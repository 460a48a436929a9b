/*
 * Drives the watch face through the calls the Wear host makes, after broadcasting a discharging
 * battery at 65%. It creates the engine, makes it visible, and lets the main looper run for 1.5
 * seconds so timed redraws can happen. It then saves the engine's last frame as a PNG and hides
 * and destroys the engine, as the host does at the end.
 */
package net.meldaro.android.cjwatchface;

import android.os.BatteryManager;
import android.support.wearable.watchface.CanvasWatchFaceService;

import net.meldaro.android.cjwatchface.app.WatchFaceWearApp;
import net.meldaro.android.cjwatchface.components.ChronoWatchFaceService;
import net.meldaro.android.cjwatchface.components.WearWearableService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the watch face as the Wear OS host would: `mvn -q test -Dtest=StartWatchFace`. Saves
 * the frame drawn as target/watch-face.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchFaceWearApp.class, qualifiers = "w200dp-h200dp-xhdpi")
public class StartWatchFace {

    @Test
    public void start() throws Exception {
        Host.sendBattery(65, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Robolectric.setupService(WearWearableService.class);
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(ChronoWatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        // Each step of the wait advances the looper clock by 10 ms, so the face's timer gets to
        // fire before the frame is read.
        Host.idleFor(1500);

        Host.savePng(engine.getFrame(), "target/watch-face.png");
        System.out.println("saved target/watch-face.png");
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }
}
