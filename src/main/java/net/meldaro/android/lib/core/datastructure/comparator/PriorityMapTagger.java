/*
 * Counts increases and decreases per element in a HashMap and ranks higher counts first. An
 * element never tagged counts as 0. All methods lock on the tagger, so counts can change from
 * other threads between sorts.
 */
package net.meldaro.android.lib.core.datastructure.comparator;

import java.util.HashMap;
import java.util.Map;

public class PriorityMapTagger<T> implements PriorityTagger<T> {

	private Map<T, Integer> map;

	private int get(T arg) {
		Integer o = this.map.get(arg);
		// A missing entry counts as 0, so untagged elements sort between positive and negative
		// ones.
		return ((o != null) ? o.intValue() : 0);
	}

	public PriorityMapTagger() {
		clear();
	}

	@Override
	synchronized public int compare(T a, T b) {
		// Reverses the difference: counts 3 and 1 give -(3-1) = -2, so the element with 3 sorts
		// first.
		return -(get(a) - get(b));
	}

	@Override
	synchronized public void increase(T arg) {
		Integer i = this.map.get(arg);
		if (i == null) {
			i = 0;
		}
		i += 1;
		this.map.put(arg, i);
	}

	@Override
	synchronized public void decrease(T arg) {
		Integer i = this.map.get(arg);
		if (i == null) {
			i = 0;
		}
		i -= 1;
		this.map.put(arg, i);
	}

	@Override
	synchronized public void clear() {
		// Replaces the map instead of emptying it, so all counts go back to 0.
		this.map = new HashMap<T, Integer>();
	}

}
