/*
 * Calls the helper library's public entry points against the test Application. The calls cover the
 * App singleton and preferences, Android utilities and TimerUtil, pie chart geometry and touch,
 * priority-based ordering, the battery receiver, notifications, Gson, tinylog output and activity
 * helpers. Robolectric shadows observe side effects such as started activities, toasts,
 * notifications, the soft keyboard and Logcat entries. Each test stands on its own and shares only
 * the application instance.
 */
package net.meldaro.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.lib.app.App;
import net.meldaro.android.lib.battery.BatteryBroadcastReceiver;
import net.meldaro.android.lib.core.AndroidUtils;
import net.meldaro.android.lib.core.datastructure.collection.ResortingIterable;
import net.meldaro.android.lib.core.datastructure.comparator.NaturalComparator;
import net.meldaro.android.lib.core.datastructure.comparator.PriorityComparator;
import net.meldaro.android.lib.core.datastructure.comparator.PriorityMapTagger;
import net.meldaro.android.lib.core.datastructure.comparator.ProxyComparator;
import net.meldaro.android.lib.core.datastructure.thread.AsyncRunner;
import net.meldaro.android.lib.fragment.PlaceholderFragment;
import net.meldaro.android.lib.gson.GsonUtil;
import net.meldaro.android.lib.input.KeyboardHelper;
import net.meldaro.android.lib.notification.NotificationAttendant;
import net.meldaro.android.lib.preferences.AppPreferences;
import net.meldaro.android.lib.screenshot.ScreenshotTool;
import net.meldaro.android.lib.text.TextUtils;
import net.meldaro.android.lib.time.TimerUtil;
import net.meldaro.android.lib.view.PieChartView;
import net.meldaro.android.lib.view.pie.Pie;
import net.meldaro.android.lib.view.pie.Slice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pmw.tinylog.LogEntryForwarder;
import org.pmw.tinylog.Logger;
import org.pmw.tinylog.LoggingLevel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The helper library's public calls, made as a caller would with the phone app registered.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appAndPreferences() {
        App appHelper = App.getInstance();
        // isFirstRun is true on the first call only; after it, "firstRun" is false in the shared
        // preferences named after the package.
        assertSame(app, appHelper.getAppContext());
        assertEquals("net.meldaro.android.cjwatchface", appHelper.getPackageName());
        appHelper.put("key", this);
        assertSame(this, appHelper.get("key"));
        assertTrue(appHelper.isFirstRun());
        assertFalse(appHelper.isFirstRun());
        assertFalse(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("firstRun", true));

        // Each typed put is read back through the get overload that matches its default's type.
        AppPreferences prefs = appHelper.getAppPreferences();
        prefs.put("s", "text");
        prefs.put("b", true);
        prefs.put("f", 1.5f);
        prefs.put("i", 7);
        prefs.put("l", 8L);
        prefs.put("set", new HashSet<>(Arrays.asList("a", "b")));
        assertEquals("text", prefs.get("s", "none"));
        assertTrue(prefs.get("b", false));
        assertEquals(1.5f, prefs.get("f", 0f), 0);
        assertEquals(7, prefs.get("i", 0));
        assertEquals(8L, prefs.get("l", 0L));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), prefs.get("set", Collections.<String>emptySet()));
        // A key never written returns the given default.
        assertEquals(3, prefs.get("missing", 3));
        // getAll holds one entry beyond the six put here.
        assertEquals(6, prefs.getAll().size() - 1);
    }

    @Test
    public void androidUtilsAndTimer() throws Exception {
        float density = app.getResources().getDisplayMetrics().density;
        // toPx multiplies by the display density and toDp divides by it; at density 1.5, 10 dp
        // becomes 15 px.
        assertEquals(10 * density, AndroidUtils.toPx(10), 0.001);
        assertEquals(10, AndroidUtils.toDp(10 * density), 0.001);

        // A launcher activity for the other package, so startApp finds a launch intent to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("other.app", "other.app.Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("other.app", "other.app.Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        AndroidUtils.startApp("other.app");
        assertEquals("other.app.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With activity checking on, starting an intent no activity resolves fails. The browser's
        // filter for http views lets the store page open.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        AndroidUtils.openAppInPlayStore("other.app");
        assertEquals("http://play.google.com/store/apps/details?id=other.app",
                shadowOf(app).getNextStartedActivity().getDataString());

        AndroidUtils.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        final AtomicInteger runs = new AtomicInteger();
        // Period 100 ms: the wait sees three runs, then 300 ms, about three periods, must pass
        // with no run after stop. A restart must resume counting.
        TimerUtil timer = TimerUtil.make(runs::incrementAndGet).setPeriod(100);
        timer.start();
        Host.idleUntil(() -> runs.get() >= 3);
        timer.stop();
        int stopped = runs.get();
        Thread.sleep(300);
        assertEquals(stopped, runs.get());
        timer.start();
        Host.idleUntil(() -> runs.get() > stopped);
        timer.stop();
    }

    @Test
    public void pieChartLaysOutSlicesAndSelectsTheTouchedOne() {
        // Values 1 and 3 sum to 4. The first slice spans 1/4 of 360 = 90 degrees from -90, and the
        // second starts at 0 and spans 270.
        PieChartView view = new PieChartView(app, new float[]{1, 3});
        Pie pie = view.getPie();
        List<Slice> slices = pie.getSlices();
        assertEquals(-90, slices.get(0).getStartingAngle(), 0.001);
        assertEquals(90, slices.get(0).getAngleWidth(), 0.001);
        assertEquals(0, slices.get(1).getStartingAngle(), 0.001);
        assertEquals(270, slices.get(1).getAngleWidth(), 0.001);
        assertSame(slices.get(1), pie.getSliceWithMaxValue());

        Slice added = new Slice(4, 0xff00ff00);
        view.addSlice(added);
        // The new 4 plus the first slice updated to 2 gives 2 + 3 + 4 = 9. Removing the 3 leaves
        // 6, so the first slice spans 2/6 of 360 = 120 degrees.
        view.updateSlice(slices.get(0), 2);
        assertEquals(9, pie.getValueSum(), 0.001);
        view.removeSlice(slices.get(1));
        assertEquals(6, pie.getValueSum(), 0.001);
        assertEquals(120, pie.getSlices().get(0).getAngleWidth(), 0.001);

        final List<Slice> clicked = new ArrayList<>();
        view.setOnSliceClickListener((slice, sum) -> clicked.add(slice));
        // Beside another view: the pie is laid out in the view's own coordinates.
        view.layout(300, 0, 1100, 800);
        final List<String> labels = new ArrayList<>();
        // A canvas that records label texts instead of drawing them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
                labels.add(text);
            }
        };
        view.draw(canvas);
        // The second slice runs from 30 to 270 degrees: a point left of the centre lies in it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 400, 0));
        // The touch at (150, 400) in the 800-pixel square selects the added slice and calls the
        // listener once.
        assertEquals(Collections.singletonList(added), clicked);
        assertSame(added, pie.getSelectedSlice());
        view.draw(canvas);
        // 66.67 is the added slice's 4 out of 6, formatted with the default locale's number
        // format.
        assertEquals(String.format("%s %%", java.text.NumberFormat.getInstance().format(66.67)), labels.get(0));
    }

    @Test
    public void orderingResortsAfterAddsAndComparatorChanges() {
        // Tags after these calls: c is 2, b is 1, d is -1, and a and e are 0.
        PriorityMapTagger<String> tagger = new PriorityMapTagger<>();
        tagger.increase("c");
        tagger.increase("c");
        tagger.increase("b");
        tagger.decrease("d");
        ProxyComparator<String> proxy = new ProxyComparator<>(new PriorityComparator<>(String::compareTo, tagger));
        final AtomicInteger changes = new AtomicInteger();
        proxy.setOnChangeListener(changes::incrementAndGet);
        ResortingIterable<String> queue = new ResortingIterable<>(Arrays.asList("d", "a", "b", "e", "c"), proxy);

        // c has the highest tag, so it leaves first.
        assertEquals("c", queue.remove());
        queue.add("z");
        tagger.increase("z");
        tagger.increase("z");
        tagger.increase("z");
        // z was tagged after it was added, yet it leaves first, so remove orders by the tagger's
        // current counts.
        assertEquals("z", queue.remove());
        proxy.setComparator(new NaturalComparator<String>());
        queue.setComparator(new ProxyComparator<>(new NaturalComparator<String>()));
        queue.flagAsDirty();
        // Only the proxy's setComparator counts; the queue's new proxy has no listener.
        assertEquals(1, changes.get());
        List<String> rest = new ArrayList<>();
        for (String s : queue) {
            rest.add(s);
        }
        // The remaining order is b, then a and e in string order, then d, as their tags rank them.
        assertEquals(Arrays.asList("b", "a", "e", "d"), rest);
        // An empty queue returns null from remove.
        assertNull(queue.remove());
    }

    @Test
    public void batteryNotificationsGsonAndLogging() throws Exception {
        // Level 45, full and on AC: the listener should see a fraction of 0.45 with charging and
        // AC both true.
        Host.sendBattery(45, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        final List<String> states = new CopyOnWriteArrayList<>();
        BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();
        receiver.registerBatteryStateListener((level, charging, ac) -> states.add(level + " " + charging + " " + ac));
        receiver.requestSynchronousStateUpdate();
        assertEquals("0.45 true true", states.get(states.size() - 1));
        receiver.unregister();

        Notification first = new Notification.Builder(app, "c").setContentTitle("a").build();
        // Without an id, notify uses DEFAULT_NOTIFICATION_ID. The no-argument cancel removes only
        // that one, leaving the id 5 notification.
        NotificationAttendant.notify(first);
        NotificationAttendant.notify(5, new Notification.Builder(app, "c").build());
        NotificationManager manager = NotificationAttendant.getNotificationManager();
        assertSame(first, shadowOf(manager).getNotification(NotificationAttendant.DEFAULT_NOTIFICATION_ID));
        NotificationAttendant.cancel();
        assertEquals(1, shadowOf(manager).size());
        NotificationAttendant.cancel(5);
        assertEquals(0, shadowOf(manager).size());

        // The TypeToken gives Gson the generic List<String> type for reading back.
        List<String> list = GsonUtil.fromJson(GsonUtil.toJson(Arrays.asList("x", "y")),
                new com.google.gson.reflect.TypeToken<List<String>>() {}.getType());
        assertEquals(Arrays.asList("x", "y"), list);

        Logger.warn("careful");
        LogEntryForwarder.forward(0, LoggingLevel.ERROR, "forwarded");
        // Only the warning and the forwarded error are expected in Logcat, so this info entry must
        // not appear there. Entries are tagged with the class name plus the method name.
        Logger.info("only in debug builds");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(
                LibraryTest.class.getName() + ".batteryNotificationsGsonAndLogging()");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("careful", logs.get(0).msg.trim());
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("forwarded", logs.get(1).msg.trim());
    }

    @Test
    public void activityHelpers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new PlaceholderFragment().withPlaceholderString("empty")).commitNow();
        assertEquals("empty", findText(activity).getText().toString());

        Bitmap screenshot = ScreenshotTool.takeScreenshot(activity);
        // The screenshot is taken at the size of the window's decor view.
        assertEquals(activity.getWindow().getDecorView().getWidth(), screenshot.getWidth());

        KeyboardHelper keyboard = new KeyboardHelper(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Opening twice and closing twice must still leave the keyboard shown, then hidden.
        keyboard.openKeyboard().run();
        keyboard.openKeyboard().run();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        keyboard.closeKeyboard().run();
        keyboard.closeKeyboard().run();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Text sizes are checked against 22, 18 and 14 within 0.5.
        assertEquals(22, TextUtils.getTextSizeAppearanceLarge(), 0.5);
        assertEquals(18, TextUtils.getTextSizeAppearanceMedium(), 0.5);
        assertEquals(14, TextUtils.getTextSizeAppearanceSmall(), 0.5);

        final List<Thread> threads = new CopyOnWriteArrayList<>();
        AsyncRunner runner = new AsyncRunner(activity);
        // One runnable must run on the main looper's thread and the other on a different thread.
        runner.runOnUiThread(() -> threads.add(Thread.currentThread()));
        runner.runOnBackgroundThread(() -> threads.add(Thread.currentThread()));
        Host.idleUntil(() -> threads.size() == 2);
        assertTrue(threads.contains(Looper.getMainLooper().getThread()));
        assertNotSame(threads.get(0), threads.get(1));
    }

    private static TextView findText(Activity activity) {
        // Returns the first view whose text matches "empty", cast to TextView.
        ArrayList<android.view.View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "empty", android.view.View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
