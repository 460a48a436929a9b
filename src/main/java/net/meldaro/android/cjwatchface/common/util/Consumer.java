/*
 * Callback that takes one value and returns nothing; Event stores these.
 */
package net.meldaro.android.cjwatchface.common.util;

public interface Consumer<T> {
	void accept(T t);
}
