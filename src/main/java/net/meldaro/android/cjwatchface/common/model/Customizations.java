/*
 * Holds the watch face's user settings as one lazily built shared instance, keeps them in local
 * preferences and mirrors them to the Wearable Data Layer. Each setter stores its value and calls
 * onDataChanged(true), which sends every setting as one data item under PATH and then saves every
 * field to preferences. Incoming data items go through fromDataEvent, which checks the path,
 * copies every field (using defaults for missing keys) and saves without sending, so a received
 * change is not sent back out. The instance is created on the first getInstance call by reading
 * preferences over the default field values.
 */
package net.meldaro.android.cjwatchface.common.model;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import net.meldaro.android.cjwatchface.common.R;
import net.meldaro.android.cjwatchface.common.components.GoogleApiConnector;
import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.lib.app.App;
import net.meldaro.android.lib.preferences.AppPreferences;

public class Customizations {
    public static final String KEY_TWELVE_HOUR_FORMAT =
            "KEY_TWELVE_HOUR_FORMAT";
    public static final boolean DEFAULT_TWELVE_HOUR_FORMAT = false;

    public static final String KEY_FACE_STYLE =
            "KEY_FACE_STYLE";
    public static final FaceStyle DEFAULT_FACE_STYLE = FaceStyle.CIRCLE_SECONDS;

    public static final String KEY_KEEP_TEXT_ROTATION =
            "KEY_KEEP_TEXT_ROTATION";
    public static final boolean DEFAULT_KEEP_TEXT_ROTATION = false;

    public static final String KEY_SHOW_BATTERY_VALUES =
            "KEY_SHOW_BATTERY_VALUES";
    public static final boolean DEFAULT_SHOW_BATTERY_VALUES = true;

    public static final String KEY_SHOW_BATTERY_VALUES_ON_TOP =
            "KEY_SHOW_BATTERY_VALUES_ON_TOP";
    public static final boolean DEFAULT_SHOW_BATTERY_VALUES_ON_TOP = true;

    public static final String KEY_FORCE_ROUND_WATCH_FACE =
            "KEY_FORCE_ROUND_WATCH_FACE";
    public static final boolean DEFAULT_FORCE_ROUND_WATCH_FACE = false;

    public static final String KEY_COLOR_HIGHLIGHT =
            "KEY_COLOR_HIGHLIGHT";
    /**
     * The three colour defaults are read from app resources during class initialization, so the
     * App instance and its context must be usable whenever this class is first touched, or class
     * loading fails.
     */
    public static final int DEFAULT_COLOR_HIGHLIGHT =
            App.getInstance().getAppContext().getResources().getColor(
                    R.color.android_green_light);

    public static final String KEY_COLOR_WEAR =
            "KEY_COLOR_WEAR";
    public static final int DEFAULT_COLOR_WEAR =
            App.getInstance().getAppContext().getResources().getColor(
                    R.color.android_orange_dark);

    public static final String KEY_COLOR_COMPANION =
            "KEY_COLOR_COMPANION";
    public static final int DEFAULT_COLOR_COMPANION =
            App.getInstance().getAppContext().getResources().getColor(
                    R.color.android_blue_dark);

    private static final AppPreferences PREFS = new AppPreferences();
    private static final Gson GSON = new Gson();
    private static final GoogleApiConnector googleApiConnector =
            GoogleApiConnector.withWearApi();
    private static final String TAG = Customizations.class.getName();
    /**
     * PATH is a slash plus the fully qualified class name and is used both for sending and for
     * matching received items, so renaming or moving the class changes the path and items stored
     * under the old one stop matching.
     */
    private static final String PATH = "/" + TAG;

    public static final String[] KEYS = new String[]{
        KEY_TWELVE_HOUR_FORMAT, KEY_FACE_STYLE, KEY_KEEP_TEXT_ROTATION
    };

    /**
     * Uses the holder idiom: LazyHolder is only initialized on the first call here, and JVM class
     * initialization runs load() exactly once, even when several threads call at the same time.
     */
    public static Customizations getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Fields start at the defaults, and loadFromPreferences uses these current values as the
     * fallback for keys that preferences do not hold yet.
     */
    private boolean twelveHourFormat = DEFAULT_TWELVE_HOUR_FORMAT;
    private FaceStyle faceStyle = DEFAULT_FACE_STYLE;
    private boolean keepTextRotation = DEFAULT_KEEP_TEXT_ROTATION;
    private boolean showBatteryValues = DEFAULT_SHOW_BATTERY_VALUES;
    private boolean showBatteryValuesOnTop = DEFAULT_SHOW_BATTERY_VALUES_ON_TOP;
    private boolean forceRoundWatchFace = DEFAULT_FORCE_ROUND_WATCH_FACE;
    private int colorHighlight = DEFAULT_COLOR_HIGHLIGHT;
    private int colorWear = DEFAULT_COLOR_WEAR;
    private int colorCompanion = DEFAULT_COLOR_COMPANION;

    private Customizations() {}

    /**
     * The instance is filled from preferences before it is published through LazyHolder, so no
     * caller sees the bare defaults on a device that has saved settings.
     */
    private static Customizations load() {
        final Customizations customizations = new Customizations();
        customizations.loadFromPreferences();
        return customizations;
    }

    public boolean isTwelveHourFormat() {
        return twelveHourFormat;
    }

    /**
     * Every setter triggers a full send and a full save, so changing three settings in a row
     * produces three data items and three complete preference writes.
     */
    public void setTwelveHourFormat(final boolean twelveHourFormat) {
        this.twelveHourFormat = twelveHourFormat;
        onDataChanged(true);
    }

    public FaceStyle getFaceStyle() {
        return faceStyle;
    }

    public void setFaceStyle(final FaceStyle faceStyle) {
        this.faceStyle = faceStyle;
        onDataChanged(true);
    }

    public boolean isKeepTextRotation() {
        return keepTextRotation;
    }

    public void setKeepTextRotation(final boolean keepTextRotation) {
        this.keepTextRotation = keepTextRotation;
        onDataChanged(true);
    }

    public boolean isShowBatteryValues() {
        return showBatteryValues;
    }

    public void setShowBatteryValues(final boolean showBatteryValues) {
        this.showBatteryValues = showBatteryValues;
        onDataChanged(true);
    }

    public boolean isShowBatteryValuesOnTop() {
        return showBatteryValuesOnTop;
    }

    public void setShowBatteryValuesOnTop(final boolean showBatteryValuesOnTop) {
        this.showBatteryValuesOnTop = showBatteryValuesOnTop;
        onDataChanged(true);
    }

    public boolean isForceRoundWatchFace() {
        return forceRoundWatchFace;
    }

    public void setForceRoundWatchFace(final boolean forceRoundWatchFace) {
        this.forceRoundWatchFace = forceRoundWatchFace;
        onDataChanged(true);
    }

    public int getColorHighlight() {
        return colorHighlight;
    }

    public void setColorHighlight(final int colorHighlight) {
        this.colorHighlight = colorHighlight;
        onDataChanged(true);
    }

    public int getColorWear() {
        return colorWear;
    }

    public void setColorWear(final int colorWear) {
        this.colorWear = colorWear;
        onDataChanged(true);
    }

    public int getColorCompanion() {
        return colorCompanion;
    }

    public void setColorCompanion(final int colorCompanion) {
        this.colorCompanion = colorCompanion;
        onDataChanged(true);
    }

    /**
     * Returns a fresh request under PATH that carries all nine values, not only the one that
     * changed.
     */
    public PutDataMapRequest toDataMap() {
        PutDataMapRequest dataMap = makeDataMap();
        putInDataMap(dataMap);
        return dataMap;
    }

    private PutDataMapRequest makeDataMap() {
        return PutDataMapRequest.create(PATH);
    }

    /**
     * The face style is written as its ordinal id, so reordering the FaceStyle constants changes
     * what an int that was already sent or stored means.
     */
    protected void putInDataMap(PutDataMapRequest dataMap) {
        dataMap.getDataMap().putBoolean(KEY_TWELVE_HOUR_FORMAT, isTwelveHourFormat());
        dataMap.getDataMap().putInt(KEY_FACE_STYLE, getFaceStyle().id());
        dataMap.getDataMap().putBoolean(KEY_KEEP_TEXT_ROTATION, isKeepTextRotation());
        dataMap.getDataMap().putBoolean(KEY_SHOW_BATTERY_VALUES, isShowBatteryValues());
        dataMap.getDataMap().putBoolean(KEY_SHOW_BATTERY_VALUES_ON_TOP, isShowBatteryValuesOnTop());
        dataMap.getDataMap().putBoolean(KEY_FORCE_ROUND_WATCH_FACE, isForceRoundWatchFace());
        dataMap.getDataMap().putInt(KEY_COLOR_HIGHLIGHT, getColorHighlight());
        dataMap.getDataMap().putInt(KEY_COLOR_WEAR, getColorWear());
        dataMap.getDataMap().putInt(KEY_COLOR_COMPANION, getColorCompanion());
    }

    /**
     * Setters pass true so the change reaches the other device, and fromDataEvent passes false so
     * received values are saved locally without being sent back. Preferences are saved in both
     * cases.
     */
    protected void onDataChanged(final boolean resync) {
        if (resync) update();
        savePreferences();
    }

    /**
     * send needs a GoogleApiClient, so it is handed to the connector as a callback instead of
     * being called directly here.
     */
    private void update() {
        googleApiConnector.withGoogleApiClient(
                new Consumer<GoogleApiClient>() {
                    @Override
                    public void accept(final GoogleApiClient googleApiClient) {
                        Customizations.this.send(googleApiClient);
                    }
                }
        );
    }

    /**
     * toDataMap runs inside the callback, so the item carries the field values at the moment the
     * client is supplied, not at the moment the setter ran. The outcome of putDataItem is only
     * logged.
     */
    private void send(final GoogleApiClient googleApiClient) {
        final PutDataMapRequest dataMap = toDataMap();
        final PutDataRequest request = dataMap.asPutDataRequest();
        final PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi
                .putDataItem(googleApiClient, request);
        pendingResult.setResultCallback(
                new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(
                            final DataApi.DataItemResult dataItemResult) {
                        Log.d(TAG, "sent: " + dataItemResult);
                    }
                }
        );
    }

    /**
     * Applies a received item to this instance. The static fromDataEvent can also fill any other
     * target.
     */
    public void receiveDataMapItem(DataMapItem dataMapItem) {
        fromDataEvent(this, dataMapItem);
    }

    public static void fromDataEvent(
            Customizations target, DataMapItem dataMapItem) {
        Log.d(TAG, "dataMapItem path from uri: " + dataMapItem.getUri());
        // The match uses contains rather than equals, so any URI whose text includes PATH is
        // accepted, including a longer path that starts with it. Any other item leaves the fields
        // untouched and nothing is saved.
        if (dataMapItem.getUri().toString().contains(PATH)) {
            DataMap dataMap = dataMapItem.getDataMap();
            target.twelveHourFormat = dataMap.getBoolean(
                    KEY_TWELVE_HOUR_FORMAT,
                    DEFAULT_TWELVE_HOUR_FORMAT);
            // FaceStyle.get indexes values() directly, so a received id outside 0 to 1, for
            // example 2, throws ArrayIndexOutOfBoundsException.
            target.faceStyle = FaceStyle.get(dataMap.getInt(
                    KEY_FACE_STYLE,
                    DEFAULT_FACE_STYLE.id()));
            target.keepTextRotation = dataMap.getBoolean(
                    KEY_KEEP_TEXT_ROTATION,
                    DEFAULT_KEEP_TEXT_ROTATION);
            target.showBatteryValues = dataMap.getBoolean(
                    KEY_SHOW_BATTERY_VALUES,
                    DEFAULT_SHOW_BATTERY_VALUES);
            target.showBatteryValuesOnTop = dataMap.getBoolean(
                    KEY_SHOW_BATTERY_VALUES_ON_TOP,
                    DEFAULT_SHOW_BATTERY_VALUES_ON_TOP);
            target.forceRoundWatchFace = dataMap.getBoolean(
                    KEY_FORCE_ROUND_WATCH_FACE,
                    DEFAULT_FORCE_ROUND_WATCH_FACE);
            target.colorHighlight = dataMap.getInt(
                    KEY_COLOR_HIGHLIGHT, DEFAULT_COLOR_HIGHLIGHT);
            target.colorWear = dataMap.getInt(
                    KEY_COLOR_WEAR, DEFAULT_COLOR_WEAR);
            target.colorCompanion = dataMap.getInt(
                    KEY_COLOR_COMPANION, DEFAULT_COLOR_COMPANION);
            // Fields are assigned directly rather than through the setters, so there is one save
            // at the end instead of nine sends and saves.
            target.onDataChanged(false);
        }
    }

    /**
     * id() is the ordinal: CIRCLE_SECONDS is 0 and CIRCLE_BATTERIES is 1, so get(1) returns
     * CIRCLE_BATTERIES. Preferences and the Data Layer share this int, so the order of the
     * constants is the stored format.
     */
    public enum FaceStyle {
        CIRCLE_SECONDS, CIRCLE_BATTERIES;

        public static FaceStyle get(int id) {
            return values()[id];
        }

        public int id() { return ordinal(); }
    }

    /**
     * Each read falls back to the field's current value, so on a fresh instance a missing key
     * leaves the default in place. The face style goes through FaceStyle.get and throws if the
     * stored id is out of range.
     */
    protected void loadFromPreferences() {
        twelveHourFormat = PREFS.get(KEY_TWELVE_HOUR_FORMAT, isTwelveHourFormat());
        faceStyle = FaceStyle.get(PREFS.get(KEY_FACE_STYLE, getFaceStyle().id()));
        keepTextRotation = PREFS.get(KEY_KEEP_TEXT_ROTATION, isKeepTextRotation());
        showBatteryValues = PREFS.get(KEY_SHOW_BATTERY_VALUES, isShowBatteryValues());
        showBatteryValuesOnTop = PREFS.get(KEY_SHOW_BATTERY_VALUES_ON_TOP, isShowBatteryValuesOnTop());
        forceRoundWatchFace = PREFS.get(KEY_FORCE_ROUND_WATCH_FACE, isForceRoundWatchFace());
        colorHighlight = PREFS.get(KEY_COLOR_HIGHLIGHT, getColorHighlight());
        colorWear = PREFS.get(KEY_COLOR_WEAR, getColorWear());
        colorCompanion = PREFS.get(KEY_COLOR_COMPANION, getColorCompanion());
    }

    /**
     * Writes all nine values on every change, which keeps preferences matching exactly what
     * toDataMap would send.
     */
    protected void savePreferences() {
        PREFS.put(KEY_TWELVE_HOUR_FORMAT, isTwelveHourFormat());
        PREFS.put(KEY_FACE_STYLE, getFaceStyle().id());
        PREFS.put(KEY_KEEP_TEXT_ROTATION, isKeepTextRotation());
        PREFS.put(KEY_SHOW_BATTERY_VALUES, isShowBatteryValues());
        PREFS.put(KEY_SHOW_BATTERY_VALUES_ON_TOP, isShowBatteryValuesOnTop());
        PREFS.put(KEY_FORCE_ROUND_WATCH_FACE, isForceRoundWatchFace());
        PREFS.put(KEY_COLOR_HIGHLIGHT, getColorHighlight());
        PREFS.put(KEY_COLOR_WEAR, getColorWear());
        PREFS.put(KEY_COLOR_COMPANION, getColorCompanion());
    }

    /**
     * Holding INSTANCE in a nested class delays load(), and the preference reads inside it, until
     * getInstance is first called, rather than running them when Customizations itself is
     * initialized.
     */
    private static class LazyHolder {
        private static final Customizations INSTANCE = Customizations.load();
    }
}
