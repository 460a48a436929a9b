package com.google.android.gms.common.data;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' FreezableUtils: copies a buffer's items into a list that
 * stays usable after the buffer is gone.
 */
public final class FreezableUtils {
	private FreezableUtils() {
	}

	public static <T> ArrayList<T> freezeIterable(Iterable<T> iterable) {
		ArrayList<T> frozen = new ArrayList<T>();
		for (T item : iterable) {
			frozen.add(item);
		}
		return frozen;
	}
}
