/*
 * Captures an activity's window as a bitmap by enabling the root view's drawing cache and
 * returning that cache.
 */
package net.meldaro.android.lib.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class ScreenshotTool {

	public static Bitmap takeScreenshot(Activity activity) {
		View rootView = activity.findViewById(android.R.id.content).getRootView();
		assert rootView != null;
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}
}
