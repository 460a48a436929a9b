/*
 * Watch face whose engine collects the time, the date, battery info and the user customizations,
 * and hands them all to WatchFaceCanvasDrawer on every draw. When the face becomes visible, the
 * engine registers two battery listeners: one through BatteryReceiver for the wearable, and one on
 * BatteryInfoConsumer's event for the companion. Each listener stores its result in
 * BatteryInfoHolder under its own tag and requests a redraw. A one-second timer runs only while
 * the face is visible. It redraws and, for a few ticks, asks for companion battery info that is
 * still unknown. onDestroy removes both listeners.
 */
package net.meldaro.android.cjwatchface.components;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.meldaro.android.cjwatchface.canvas.WatchFaceCanvasDrawer;
import net.meldaro.android.cjwatchface.common.components.BatteryReceiver;
import net.meldaro.android.cjwatchface.common.control.BatteryInfoConsumer;
import net.meldaro.android.cjwatchface.common.model.BatteryInfo;
import net.meldaro.android.cjwatchface.common.model.BatteryInfoHolder;
import net.meldaro.android.cjwatchface.common.model.Customizations;
import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.lib.app.App;
import net.meldaro.android.lib.time.TimerUtil;

import org.pmw.tinylog.Logger;

public class ChronoWatchFaceService extends CanvasWatchFaceService {

	@Override
	public Engine onCreateEngine() {
		return new ChronoWatchFaceEngine();
	}

	class ChronoWatchFaceEngine extends Engine {
		public final String TAG = ChronoWatchFaceEngine.class.getName();
		private WatchFaceCanvasDrawer watchFaceCanvasDrawer;
		private boolean hasLowBitAmbientModeFeature = false;
		private boolean hasBurnInProtectionFeature = false;

		private boolean inAmbientMode = false;
		private boolean inMuteMode = false;
		private boolean roundWatchFace = false;

		private TimerUtil timerUtil;

		/**
		 * Counts timer ticks since the face last became visible; onVisibilityChanged resets it to
		 * 0.
		 */
		private int requestCounter = 0;
		/**
		 * With 5, only ticks 0 to 4 may send a request, so each visible period sends at most five
		 * timer-driven requests.
		 */
		private static final int maxRequests = 5;

		/**
		 * Keys for BatteryInfoHolder; the listeners in activate write under them and onDraw reads
		 * with the same strings.
		 */
		public static final String TAG_WEARABLE = "wearable";
		public static final String TAG_COMPANION = "companion";

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			Log.d(TAG, "onCreate");

			watchFaceCanvasDrawer = new WatchFaceCanvasDrawer(App.getInstance().getAppContext());
			// redraws every second and requests the battery info a limited number of times while it is unknown
			timerUtil = TimerUtil.make(new Runnable() {
				@Override
				public void run() {
					// The counter increments on every tick, before the status is checked, so
					// requests stop after the fifth tick even if the status is still UNKNOWN.
					if (requestCounter++ < maxRequests && BatteryInfoHolder.get().getBatteryInfo().getStatus() == BatteryInfo.Status.UNKNOWN) {
						BatteryInfoConsumer.requestBatteryInfo();
					}
					// Queues a redraw, so onDraw runs about once per second while the timer runs.
					invalidate();
				}
			}).setPeriod(1000);

			// Reads roundWatchFace as it is at this moment. onApplyWindowInsets calls this again
			// once the face turns out round.
			setupSystemUI();
		}

		// Requires Android 5.0 (API Level 21) or above.
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onApplyWindowInsets(WindowInsets insets) {
			super.onApplyWindowInsets(insets);
			// Only a round result changes state, so roundWatchFace never returns to false once
			// set.
			if (insets.isRound()) {
				roundWatchFace = true;
				setupSystemUI();
			}
		}

		@Override
		public void onDestroy() {
			Logger.trace("onDestroy");
			// Removes both battery listeners, keyed by this engine, before the engine is torn
			// down.
			deactivate();
			super.onDestroy();
		}

		@Override
		public void onPropertiesChanged(Bundle properties) {
			super.onPropertiesChanged(properties);
			hasLowBitAmbientModeFeature = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
			// Passed to the drawer on the next onDraw; a missing key counts as false.
			hasBurnInProtectionFeature = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);
		}

		@Override
		public void onAmbientModeChanged(boolean inAmbientModeLocal) {
			Log.d(TAG, "onAmbientModeChanged: " + inAmbientModeLocal);
			super.onAmbientModeChanged(inAmbientModeLocal);
			inAmbientMode = inAmbientModeLocal;
			// Redraws at once so the drawer switches mode without waiting for the next tick.
			invalidate();
		}

		@Override
		public void onInterruptionFilterChanged(int interruptionFilter) {
			super.onInterruptionFilterChanged(interruptionFilter);
			boolean muted = (interruptionFilter == INTERRUPTION_FILTER_NONE);
			// Redraws only when the muted state actually flips; only INTERRUPTION_FILTER_NONE
			// counts as muted.
			if (inMuteMode != muted) {
				inMuteMode = muted;
				invalidate();
			}
		}

		@Override
		public void onTimeTick() {
			Log.d(TAG, "onTimeTick");
			invalidate();
		}

		/*
		 * Passes the current state to the drawer, which does all of the drawing for the watch face
		 */
		@Override
		public void onDraw(Canvas canvas, Rect bounds) {
			Log.d(TAG, "onDraw");

			// Clear the canvas
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// Reads whatever the listeners last stored for each tag; this can be stale or unset
			// before the first update arrives.
			BatteryInfo batteryInfoWearable = BatteryInfoHolder.get().getBatteryInfo(TAG_WEARABLE);
			BatteryInfo batteryInfoCompanion = BatteryInfoHolder.get().getBatteryInfo(TAG_COMPANION);
			watchFaceCanvasDrawer.setBurnInProtectionFeature(hasBurnInProtectionFeature);
			watchFaceCanvasDrawer.setInAmbientMode(inAmbientMode);

			watchFaceCanvasDrawer.setFaceStyle(getCustomizations().getFaceStyle());
			watchFaceCanvasDrawer.setTextKeepRotation(getCustomizations().isKeepTextRotation());
			// One Calendar snapshot feeds both the clock and the date texts, so they stay
			// consistent around midnight.
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			watchFaceCanvasDrawer.setTime(hour, minute, second);
			boolean twelveHourFormat = getCustomizations().isTwelveHourFormat();
			watchFaceCanvasDrawer.setTwelveHourFormat(twelveHourFormat);
			watchFaceCanvasDrawer.setColorHighlight(getCustomizations().getColorHighlight());
			watchFaceCanvasDrawer.setWearableBatteryInfo(batteryInfoWearable);
			watchFaceCanvasDrawer.setWearableBatteryColor(getCustomizations().getColorWear());
			watchFaceCanvasDrawer.setCompanionBatteryInfo(batteryInfoCompanion);
			watchFaceCanvasDrawer.setCompanionBatteryColor(getCustomizations().getColorCompanion());
			Date date = calendar.getTime();
			// EEEE yields the full weekday name in the default locale, for example Monday.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
			String weekdayText = simpleDateFormat.format(date);
			watchFaceCanvasDrawer.setWeekdayText(weekdayText);
			// Formats month and day without the year, ordered by the platform for the device
			// locale.
			int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
			String monthAndDayText = DateUtils.formatDateTime(App.getInstance().getAppContext(), date.getTime(), flags);
			watchFaceCanvasDrawer.setDateMonthText(monthAndDayText);
			watchFaceCanvasDrawer.setRoundWatchFace(roundWatchFace);
			watchFaceCanvasDrawer.forceRoundWatchFaceMode(getCustomizations().isForceRoundWatchFace());
			watchFaceCanvasDrawer.setShowBatteryValues(getCustomizations().isShowBatteryValues());
			watchFaceCanvasDrawer.setShowBatteryAtTop(getCustomizations().isShowBatteryValuesOnTop());
			// Must come last, because the drawer paints using the state set by all the setters
			// above.
			watchFaceCanvasDrawer.onDraw(canvas, bounds);
		}

		private Customizations getCustomizations() {
			return Customizations.getInstance();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.d(TAG, "WatchFace is active and visible? " + visible);

			if (visible) {
				activate();
				invalidate();
				// Each visible period restarts the timer with a fresh budget of five battery
				// requests.
				timerUtil.start();
				requestCounter = 0;
			} else {
				// Only the timer stops; the battery listeners stay registered while hidden until
				// onDestroy.
				timerUtil.stop();
			}
		}

		private void activate() {
			// The engine is the registration key, so deactivate can remove this listener by
			// passing this.
			BatteryReceiver.get().register(this, new Consumer<BatteryInfo>() {
				@Override
				public void accept(BatteryInfo batteryInfo) {
					BatteryInfoHolder.get().setBatteryInfo(TAG_WEARABLE, batteryInfo);
					invalidate();
				}
			});

			// trigger battery info update for wear
			BatteryReceiver.get().requestBatteryInfoUpdate();

			// Tagged with this engine; because Event keeps one callback per tag, calling activate
			// again on each visibility change replaces this callback rather than stacking
			// duplicates.
			BatteryInfoConsumer.batteryInfoEvent.register(new Consumer<BatteryInfo>() {
				@Override
				public void accept(BatteryInfo batteryInfo) {
					BatteryInfoHolder.get().setBatteryInfo(TAG_COMPANION, batteryInfo);
					invalidate();
				}
			}, this);

			// trigger battery info update for companion
			BatteryInfoConsumer.requestBatteryInfo();
		}

		private void deactivate() {
			Log.d(TAG, "BatteryReceiver deactivate");
			BatteryReceiver.get().unregister(this);

			Log.d(TAG, "BatteryInfoConsumer deactivate");
			BatteryInfoConsumer.batteryInfoEvent.unregister(this);
		}

		public void setupSystemUI() {
			// Round faces center the status bar, while other faces put it at the top left.
			int statusBarGravity = roundWatchFace ? Gravity.CENTER : Gravity.TOP | Gravity.LEFT;

			// The system clock is hidden, short peek cards are used, and the background is shown
			// only for interruptive cards.
			setWatchFaceStyle(new WatchFaceStyle.Builder(ChronoWatchFaceService.this).setCardPeekMode(
					WatchFaceStyle.PEEK_MODE_SHORT).setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE).setShowSystemUiTime(
					false).setStatusBarGravity(statusBarGravity)
					.setHotwordIndicatorGravity(Gravity.CENTER).build());
		}
	}
}
