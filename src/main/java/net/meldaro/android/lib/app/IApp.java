/*
 * Supplies the application Context; App.register asks it again on every lookup.
 */
package net.meldaro.android.lib.app;

import android.content.Context;

public interface IApp {
	Context getAppContext();
}
