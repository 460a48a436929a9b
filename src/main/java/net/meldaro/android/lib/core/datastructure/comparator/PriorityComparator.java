/*
 * Orders first by a PriorityTagger and falls back to a second comparator only on a tie. With
 * PriorityMapTagger, elements tagged more often come first, and equal counts fall through to the
 * tie comparator.
 */
package net.meldaro.android.lib.core.datastructure.comparator;

import java.util.Comparator;

public class PriorityComparator<T> implements Comparator<T> {

	private final Comparator<T> tieFighter;
	private final PriorityTagger<T> priorityTagger;

	public PriorityComparator(Comparator<T> tieFighter,
			PriorityTagger<T> priorityTagger) {
		this.tieFighter = tieFighter;
		this.priorityTagger = priorityTagger;
	}

	@Override
	public int compare(T l, T r) {
		// Primary sort on taggers comparison
		int c = priorityTagger.compare(l, r);
		if (c == 0) {
			// Secondary sort on tie fighter
			c = tieFighter.compare(l, r);
		}
		return c;
	}

}
