/*
 * Ranks elements and adjusts each element's rank up or down, or resets all ranks.
 */
package net.meldaro.android.lib.core.datastructure.comparator;

public interface PriorityTagger<T> {

	public int compare(T l, T r);

	public void increase(T arg);

	public void decrease(T arg);

	public void clear();

}
