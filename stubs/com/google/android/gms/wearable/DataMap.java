package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' DataMap: typed values under string keys. A getter returns
 * the default for a missing key or a value of another type.
 */
public class DataMap {
	private final Map<String, Object> values = new HashMap<String, Object>();

	DataMap copy() {
		DataMap copy = new DataMap();
		copy.values.putAll(values);
		return copy;
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public int getInt(String key, int defaultValue) {
		Object value = values.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = values.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		Object value = values.get(key);
		return value instanceof Long ? (Long) value : defaultValue;
	}
}
