/*
 * Forwards compare to a delegate that can be swapped at runtime. An optional Runnable runs after
 * each swap, for example to flag a ResortingIterable for re-sorting. Equality and hashCode both
 * come from the delegate. Two proxies wrapping equal comparators therefore count as equal.
 */
package net.meldaro.android.lib.core.datastructure.comparator;

import java.util.Comparator;

public class ProxyComparator<T> implements Comparator<T> {
	private Comparator<T> comparator;

	public ProxyComparator(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	private Runnable onChangeListener;

	@Override
	public int compare(T lhs, T rhs) {
		return comparator.compare(lhs, rhs);
	}

	/**
	 * The listener runs on every call, even when the same comparator is set again.
	 */
	public void setComparator(Comparator<T> comparator) {
		this.comparator = comparator;
		if (onChangeListener != null)
			onChangeListener.run();
	}

	public Comparator<T> getComparator() {
		return comparator;
	}

	/**
	 * True for the same object, or for another ProxyComparator whose delegate equals this one's.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (this != o) {
			if (!(o instanceof ProxyComparator)) {
				result = false;
			} else {
				ProxyComparator<?> that = (ProxyComparator<?>) o;
				if (!comparator.equals(that.comparator))
					result = false;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return comparator.hashCode();
	}

	public void setOnChangeListener(Runnable onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

}
