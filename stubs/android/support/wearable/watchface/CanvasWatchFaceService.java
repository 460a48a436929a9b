package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

/**
 * Stand-in for the Wear OS watch face host's CanvasWatchFaceService. The host (the start, or a
 * test) creates the engine with onCreateEngine() and makes the lifecycle calls; invalidate()
 * posts a frame to the main looper that draws onDraw on a Canvas over a bitmap of the screen's
 * size, which the host reads with getFrame().
 */
public abstract class CanvasWatchFaceService extends Service {
	public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
	public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
	public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

	public abstract Engine onCreateEngine();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class Engine {
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private Bitmap frame;

		public void onCreate(SurfaceHolder holder) {
		}

		public void onDestroy() {
		}

		public void onApplyWindowInsets(WindowInsets insets) {
		}

		public void onPropertiesChanged(Bundle properties) {
		}

		public void onAmbientModeChanged(boolean inAmbientMode) {
		}

		public void onInterruptionFilterChanged(int interruptionFilter) {
		}

		public void onTimeTick() {
		}

		public void onVisibilityChanged(boolean visible) {
		}

		public void onDraw(Canvas canvas, Rect bounds) {
		}

		public void invalidate() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
							Bitmap.Config.ARGB_8888);
					onDraw(new Canvas(bitmap), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
					frame = bitmap;
				}
			});
		}

		/**
		 * The last frame drawn, or null before the first.
		 */
		public Bitmap getFrame() {
			return frame;
		}

		public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
		}
	}
}
