/*
 * Static helpers that do all their work through App's registered context. They launch apps by
 * package name and open an app's store page. They also show short toasts and convert between dp
 * and pixels with the display density. Every call needs App to have a context first.
 */
package net.meldaro.android.lib.core;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import net.meldaro.android.lib.app.App;

public class AndroidUtils {
	public static void startApp(String packageName) {
		// getLaunchIntentForPackage returns null for a package that has no launch activity.
		Intent intent = getAppLaunchIntent(packageName);
		App.getInstance().getAppContext().startActivity(intent);
	}

	/**
	 * Starting an activity with an options Bundle needs API 16. The annotation only silences the
	 * lint check; it does not guard older devices.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void startApp(String packageName, Bundle options) {
		Intent intent = getAppLaunchIntent(packageName);
		App.getInstance().getAppContext().startActivity(intent, options);
	}

	public static Intent getAppLaunchIntent(String packageName) {
		return App.getInstance().getPackageManager()
				.getLaunchIntentForPackage(packageName);
	}

	/**
	 * First tries the market: scheme. If no installed app handles it, startActivity throws
	 * ActivityNotFoundException and the web store URL is opened instead.
	 */
	public static void openAppInPlayStore(String packageName) {
		try {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			// NEW_TASK is needed to start an activity from a non-Activity context such as the
			// application context.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getInstance().getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Uri uri = Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getInstance().getAppContext().startActivity(intent);
		}
	}

	public static void toast(String str) {
		Toast.makeText(App.getInstance().getAppContext(), str,
				Toast.LENGTH_SHORT).show();
	}

	public static void toast(int strRes) {
		Toast.makeText(App.getInstance().getAppContext(), strRes,
				Toast.LENGTH_SHORT).show();
	}

	public static float getDensity() {
		return App.getInstance().getAppContext().getResources()
				.getDisplayMetrics().density;
	}

	/**
	 * Scales by the screen density: at density 2.0, 16 dp gives 32 px.
	 */
	public static float toPx(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				App.getInstance().getAppContext().getResources()
						.getDisplayMetrics());
	}

	/**
	 * The inverse of toPx: 32 px at density 2.0 gives 16 dp.
	 */
	public static float toDp(float value) {
		return value / AndroidUtils.getDensity();
	}

}
