/*
 * Renders one face with WatchFaceCanvasDrawer onto a canvas that only records text calls, and
 * checks the hour labels, the highlighted hour and minute, and the battery texts. The draw helper
 * fixes the minute at 30, the style at CIRCLE_SECONDS and the companion battery as unknown. Only
 * the hour, the 12/24-hour format, the text rotation and the wearable battery vary. Texts count as
 * highlighted by an exact colour match with HIGHLIGHT.
 */
package net.meldaro.android.cjwatchface.canvas;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.meldaro.android.cjwatchface.app.WatchFaceWearApp;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.Customizations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the face's drawing rests on, read from the texts the drawer draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchFaceWearApp.class)
public class WatchFaceCanvasDrawerTest {
    /**
     * Opaque red; any text drawn with a paint of exactly this colour is counted as highlighted.
     */
    private static final int HIGHLIGHT = 0xffff0000;
    /**
     * A BatteryInfo built with no arguments, which the drawer leaves out entirely, as
     * unknownBatteriesAreNotDrawn shows.
     */
    private static final BatteryInfo UNKNOWN = new BatteryInfo();

    /** Keeps each text drawn, and the texts drawn in the highlight colour apart. */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<String> highlighted = new ArrayList<>();

        RecordingCanvas() {
            // Backed by a 400 by 400 bitmap to match the bounds passed to onDraw; the overridden
            // text calls draw nothing onto it.
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            record(text, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            record(text, paint);
        }

        private void record(String text, Paint paint) {
            texts.add(text);
            if (paint.getColor() == HIGHLIGHT) {
                highlighted.add(text);
            }
        }
    }

    private static RecordingCanvas draw(int hour, boolean twelveHourFormat, boolean keepRotation, BatteryInfo wearable) {
        WatchFaceCanvasDrawer drawer = new WatchFaceCanvasDrawer(RuntimeEnvironment.getApplication());
        drawer.setFaceStyle(Customizations.FaceStyle.CIRCLE_SECONDS);
        // Minute 30 and second 0 in every case, so "30" is the highlighted minute text throughout.
        drawer.setTime(hour, 30, 0);
        drawer.setTwelveHourFormat(twelveHourFormat);
        drawer.setTextKeepRotation(keepRotation);
        drawer.setColorHighlight(HIGHLIGHT);
        drawer.setShowBatteryValues(true);
        drawer.setWearableBatteryInfo(wearable);
        drawer.setCompanionBatteryInfo(UNKNOWN);
        RecordingCanvas canvas = new RecordingCanvas();
        drawer.onDraw(canvas, new Rect(0, 0, 400, 400));
        return canvas;
    }

    @Test
    public void theCurrentHourIsHighlightedWithTheMinute() {
        // Hour 0 in 24-hour format highlights "0", 12 highlights "12" (here with rotation kept),
        // 15 highlights "15". In 12-hour format 15 becomes "3" and 0 becomes "12". The hour text
        // is always recorded before the minute.
        assertEquals(Arrays.asList("0", "30"), draw(0, false, false, UNKNOWN).highlighted);
        assertEquals(Arrays.asList("12", "30"), draw(12, false, true, UNKNOWN).highlighted);
        assertEquals(Arrays.asList("15", "30"), draw(15, false, false, UNKNOWN).highlighted);
        assertEquals(Arrays.asList("3", "30"), draw(15, true, false, UNKNOWN).highlighted);
        assertEquals(Arrays.asList("12", "30"), draw(0, true, false, UNKNOWN).highlighted);
    }

    @Test
    public void hourLabelsFollowTheTwelveOrTwentyFourHourFormat() {
        // The first twelve texts are the hour labels, and in 24-hour format they show the half of
        // the day holding the hour. Hour 9 gives 0 to 11, hour 15 gives 12 to 23, and 12-hour
        // format gives 12 then 1 to 11.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"),
                draw(9, false, false, UNKNOWN).texts.subList(0, 12));
        assertEquals(Arrays.asList("12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"),
                draw(15, false, false, UNKNOWN).texts.subList(0, 12));
        assertEquals(Arrays.asList("12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"),
                draw(15, true, false, UNKNOWN).texts.subList(0, 12));
    }

    @Test
    public void unknownBatteriesAreNotDrawn() {
        // Twelve hour labels plus the minute make 13 texts when no battery is known. Level 456 of
        // scale 1000 is 45.6%, drawn as "46%", so the value is rounded, not truncated.
        assertEquals(13, draw(10, false, false, UNKNOWN).texts.size());
        List<String> texts = draw(10, false, false, new BatteryInfo(456, 1000, BatteryInfo.Status.UNPLUGGED)).texts;
        assertEquals(Arrays.asList("46%"), texts.subList(13, texts.size()));
    }
}
