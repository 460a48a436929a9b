/*
 * Wraps the application's shared preferences in overloaded get/put pairs for strings, booleans,
 * floats, ints, longs and string sets. Each call fetches the preferences afresh through
 * App.getInstance(), so this class holds no state and App must be ready before any call. Getters
 * return the caller's default when the key is absent. Setters open an editor, write one value and
 * commit it.
 */
package net.meldaro.android.lib.preferences;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import net.meldaro.android.lib.app.App;

public class AppPreferences {

	/******************************************************************************
	 *
	 * Common preference types
	 *
	 ******************************************************************************/
	public Map<String, ?> getAll() {
		// Returns the stored entries of every type together, so the caller must cast each value.
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		return sp.getAll();
	}

	/**
	 * The overload is chosen by the static type of the second argument: get(k, 5) goes to the int
	 * version and get(k, 5L) to the long one. A key stored under a different type makes the
	 * platform getter throw ClassCastException.
	 */
	public String get(String key, String defaultValue) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		return sp.getString(key, defaultValue);
	}

	public void put(String key, String value) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes to disk before returning and reports success as a boolean, which is not
		// passed on to the caller.
		editor.commit();
	}

	public boolean get(String key, boolean defaultValue) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		return sp.getBoolean(key, defaultValue);
	}

	public void put(String key, boolean value) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public float get(String key, float defaultValue) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		return sp.getFloat(key, defaultValue);
	}

	public void put(String key, float value) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public int get(String key, int defaultValue) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		return sp.getInt(key, defaultValue);
	}

	public void put(String key, int value) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public long get(String key, long defaultValue) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		return sp.getLong(key, defaultValue);
	}

	public void put(String key, long value) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public Set<String> get(String key, Set<String> defaultValue) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		return sp.getStringSet(key, defaultValue);
	}

	public void put(String key, Set<String> value) {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet(key, value);
		editor.commit();
	}

}
