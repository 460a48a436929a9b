package android.support.wearable.watchface;

import android.app.Service;

/**
 * Stand-in for the Wear OS watch face host's WatchFaceStyle, which tells the host how to show its
 * own UI over the face. The stand-in host shows no UI of its own, so the settings are not kept.
 */
public class WatchFaceStyle {
	public static final int PEEK_MODE_SHORT = 1;
	public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

	public static class Builder {

		public Builder(Service service) {
		}

		public Builder setCardPeekMode(int cardPeekMode) {
			return this;
		}

		public Builder setBackgroundVisibility(int backgroundVisibility) {
			return this;
		}

		public Builder setShowSystemUiTime(boolean showSystemUiTime) {
			return this;
		}

		public Builder setStatusBarGravity(int statusBarGravity) {
			return this;
		}

		public Builder setHotwordIndicatorGravity(int hotwordIndicatorGravity) {
			return this;
		}

		public WatchFaceStyle build() {
			return new WatchFaceStyle();
		}
	}
}
