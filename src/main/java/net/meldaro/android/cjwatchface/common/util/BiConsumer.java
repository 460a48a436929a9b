/*
 * Callback that takes two values and returns nothing.
 */
package net.meldaro.android.cjwatchface.common.util;

public interface BiConsumer<T, U> {
	void accept(T t, U u);
}
