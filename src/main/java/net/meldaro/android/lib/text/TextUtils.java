/*
 * Reads the text size of the theme's large, medium or small text appearance, or of any given
 * text-appearance attribute, and returns it in dp. The attribute is resolved against the app
 * context's theme to a style. That style's textSize is then read and converted with
 * AndroidUtils.toDp.
 */
package net.meldaro.android.lib.text;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import net.meldaro.android.lib.app.App;
import net.meldaro.android.lib.core.AndroidUtils;

public class TextUtils {

	public static float getTextSizeAppearanceLarge() {
		return getTextSizeFromTextAppearance(android.R.attr.textAppearanceLarge);
	}

	public static float getTextSizeAppearanceMedium() {
		return getTextSizeFromTextAppearance(android.R.attr.textAppearanceMedium);
	}

	public static float getTextSizeAppearanceSmall() {
		return getTextSizeFromTextAppearance(android.R.attr.textAppearanceSmall);
	}

	public static float getTextSizeFromTextAppearance(int textAppearanceResource) {
		TypedValue tv = new TypedValue();
		// Stays -1 when the app context has no theme.
		float result = -1;
		Resources.Theme theme = App.getInstance().getAppContext().getTheme();
		if (theme != null) {
			theme.resolveAttribute(textAppearanceResource, tv, true);
			result = getTextSize(tv);
		}

		return result;
	}

	public static float getTextSize(TypedValue tv) {
		float result = -1;
		int[] textSizeAttr = new int[]{android.R.attr.textSize};
		int indexOfAttrTextSize = 0;
		// tv.data holds the resolved style resource id, so textSize is read from that style at
		// index 0 of textSizeAttr.
		TypedArray a = App.getInstance().getAppContext().obtainStyledAttributes(tv.data, textSizeAttr);
		if (a != null) {
			int textSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
			// The array is recycled only after the size has been read, because a recycled array
			// must not be used again.
			a.recycle();
			result = AndroidUtils.toDp(textSize);
		}
		return result;
	}
}
