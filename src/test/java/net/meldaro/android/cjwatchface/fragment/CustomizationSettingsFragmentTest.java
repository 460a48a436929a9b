/*
 * Drives the settings fragment inside MainActivity and checks each control in three places: the
 * Customizations singleton, the AppPreferences store, and the data items that WearWearableService
 * receives on the path built from the Customizations class name. Setup registers an unpaid billing
 * service and creates the watch service. It then listens for items and starts the activity. Once
 * the pro item's billing status is known, it lets startup sends settle and clears the list, so
 * every test starts from zero items. assertSent waits for a count, runs the check, then idles
 * again so a late extra item would break the exact count.
 */
package net.meldaro.android.cjwatchface.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.android.vending.billing.UnpaidBillingService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import net.meldaro.android.cjwatchface.Host;
import net.meldaro.android.cjwatchface.R;
import net.meldaro.android.cjwatchface.activity.MainActivity;
import net.meldaro.android.cjwatchface.common.components.BaseWearableService;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.cjwatchface.components.WearWearableService;
import net.meldaro.android.cjwatchface.iap.BillingItem;
import net.meldaro.android.lib.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen from the launcher activity, with the watch side's WearWearableService alive
 * to receive what it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizationSettingsFragmentTest {
    /**
     * Static, so every test reads the same settings singleton and preference store back after each
     * interaction.
     */
    private static final Customizations SETTINGS = Customizations.getInstance();
    private static final AppPreferences PREFS = new AppPreferences();

    /** The settings items that reach the watch side. */
    private final List<DataMap> received = new CopyOnWriteArrayList<>();
    private MainActivity activity;
    private ServiceController<WearWearableService> watchSide;

    @Before
    public void startScreenWithWatchSide() throws Exception {
        Host.registerBilling(new UnpaidBillingService());
        // Only onCreate runs; the service has to exist to receive the data items the screen sends.
        watchSide = Robolectric.buildService(WearWearableService.class).create();
        BaseWearableService.getDataItemEvent().register((DataMapItem item) -> {
            // Items on other paths are dropped, so the received list holds only settings items.
            if (item.getUri().getPath().equals("/" + Customizations.class.getName())) {
                received.add(item.getDataMap());
            }
        }, this);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup waits for the pro item's billing status and then 200 ms for any items sent
        // during startup, which are cleared so counts start at zero.
        Host.idleUntil(() -> !new BillingItem(DonationFragment.SKU_PRO).isStatusUnknown());
        Host.idleFor(200);
        received.clear();
    }

    @After
    public void stopWatchSide() {
        // Unregistering by owner stops this instance's listener from adding items during later
        // tests.
        BaseWearableService.getDataItemEvent().unregister(this);
        watchSide.destroy();
    }

    @Test
    public void faceStyleSpinnerStoresAndSendsTheStyle() throws Exception {
        Spinner spinner = activity.findViewById(R.id.faceStyle);

        // Robolectric's spinner reports a selection twice, so two items are sent each time.
        spinner.setSelection(1);
        // With two items per selection, the check reads index 1, the later of the pair.
        assertSent(2, () -> received.get(1).getInt(Customizations.KEY_FACE_STYLE, -1) == 1);
        // Position 1 is expected to map to CIRCLE_BATTERIES and position 0 to CIRCLE_SECONDS.
        assertEquals(Customizations.FaceStyle.CIRCLE_BATTERIES, SETTINGS.getFaceStyle());
        assertEquals(1, PREFS.get(Customizations.KEY_FACE_STYLE, -1));

        received.clear();
        spinner.setSelection(0);
        assertSent(2, () -> received.get(1).getInt(Customizations.KEY_FACE_STYLE, -1) == 0);
        assertEquals(Customizations.FaceStyle.CIRCLE_SECONDS, SETTINGS.getFaceStyle());
    }

    @Test
    public void eachSwitchStoresAndSendsItsSetting() throws Exception {
        // Each row pairs a switch's view id with its preference key; Object rows hold both the
        // Integer id and the String key.
        Object[][] switches = {
                {R.id.switch_am_pm_mode, Customizations.KEY_TWELVE_HOUR_FORMAT},
                {R.id.switch_keep_text_rotation, Customizations.KEY_KEEP_TEXT_ROTATION},
                {R.id.switch_show_battery_values, Customizations.KEY_SHOW_BATTERY_VALUES},
                {R.id.switch_show_battery_values_on_top, Customizations.KEY_SHOW_BATTERY_VALUES_ON_TOP},
                {R.id.switch_force_round_watch_face, Customizations.KEY_FORCE_ROUND_WATCH_FACE},
        };
        for (Object[] entry : switches) {
            Switch button = activity.findViewById((Integer) entry[0]);
            final String key = (String) entry[1];
            // The expected value is the flipped state, so the loop works whatever each switch
            // starts as.
            final boolean expected = !button.isChecked();
            received.clear();

            button.performClick();

            // The fallback is the opposite of the expected value, so a missing key fails the
            // check.
            assertSentOnce(() -> received.get(0).getBoolean(key, !expected) == expected);
            // The key serves as the assertion message, so a failure names the switch.
            assertEquals(key, expected, PREFS.get(key, !expected));
        }
        // Each switch was toggled once, so the singleton must match the switches' final checked
        // state.
        assertEquals(((Switch) activity.findViewById(R.id.switch_am_pm_mode)).isChecked(), SETTINGS.isTwelveHourFormat());
        assertEquals(((Switch) activity.findViewById(R.id.switch_show_battery_values)).isChecked(), SETTINGS.isShowBatteryValues());
    }

    @Test
    public void colourSwatchOrLabelOpensThePickerAndOkStoresTheColour() throws Exception {
        View swatch = activity.findViewById(R.id.container_color_circle_highlight);

        ColorPicker picker = openPicker(swatch);
        // The picker opens showing the current highlight colour as its old centre colour.
        assertEquals(SETTINGS.getColorHighlight(), picker.getOldCenterColor());
        picker.setColor(0xff204080);
        // The picker's own reported colour is what must be stored and sent.
        final int picked = picker.getColor();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertSentOnce(() -> received.get(0).getInt(Customizations.KEY_COLOR_HIGHLIGHT, 0) == picked);
        assertEquals(picked, SETTINGS.getColorHighlight());
        assertEquals(picked, PREFS.get(Customizations.KEY_COLOR_HIGHLIGHT, 0));
        assertEquals(picked, swatchColour(swatch));

        received.clear();
        // The label opens the same picker, which now shows the colour stored by the OK above.
        picker = openPicker(activity.findViewById(R.id.label_color_circle_highlight));
        assertEquals(picked, picker.getOldCenterColor());
        picker.setColor(0xff808000);
        // Cancel must send nothing and keep the setting; 300 ms gives a stray item time to arrive.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Host.idleFor(300);
        assertEquals(0, received.size());
        assertEquals(picked, SETTINGS.getColorHighlight());
    }

    @Test
    public void resetButtonsRestoreTheDefaultColours() throws Exception {
        // Each row holds a swatch id, its reset button id and its default colour; keys holds the
        // matching preference key at the same index.
        int[][] colours = {
                {R.id.container_color_circle_highlight, R.id.button_reset_highlight_color, Customizations.DEFAULT_COLOR_HIGHLIGHT},
                {R.id.container_color_circle_wear, R.id.button_reset_wear_color, Customizations.DEFAULT_COLOR_WEAR},
                {R.id.container_color_circle_companion, R.id.button_reset_companion_color, Customizations.DEFAULT_COLOR_COMPANION},
        };
        String[] keys = {Customizations.KEY_COLOR_HIGHLIGHT, Customizations.KEY_COLOR_WEAR, Customizations.KEY_COLOR_COMPANION};
        for (int i = 0; i < colours.length; i++) {
            View swatch = activity.findViewById(colours[i][0]);
            final int defaultColour = colours[i][2];
            final String key = keys[i];
            // A non-default colour is stored first, so the reset has something to undo.
            openPicker(swatch).setColor(0xff102030);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // With the default as fallback, both a missing key and an unchanged colour fail.
            assertSentOnce(() -> received.get(0).getInt(key, defaultColour) != defaultColour);
            assertNotEquals(defaultColour, swatchColour(swatch));
            received.clear();

            // The reset must send once, store the default and repaint the swatch.
            activity.findViewById(colours[i][1]).performClick();

            assertSentOnce(() -> received.get(0).getInt(key, 0) == defaultColour);
            assertEquals(defaultColour, PREFS.get(key, 0));
            assertEquals(defaultColour, swatchColour(swatch));
            received.clear();
        }
    }

    /**
     * The click opens a dialog; the newest dialog Robolectric tracks holds the picker.
     */
    private static ColorPicker openPicker(View view) {
        view.performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.color_picker);
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /**
     * Assumes the swatch background is a ShapeDrawable and reads the colour from its paint.
     */
    private static int swatchColour(View swatch) {
        return ((ShapeDrawable) swatch.getBackground()).getPaint().getColor();
    }

    private void assertSentOnce(Callable<Boolean> check) throws Exception {
        assertSent(1, check);
    }

    /** The settings items reach the watch side; applying them there sends nothing back. */
    private void assertSent(int count, Callable<Boolean> check) throws Exception {
        // First waits for at least count items. After the check, 200 ms more lets a late extra
        // item arrive, so the count must then match exactly.
        Host.idleUntil(() -> received.size() >= count);
        assertEquals(true, check.call());
        Host.idleFor(200);
        assertEquals(count, received.size());
    }
}
