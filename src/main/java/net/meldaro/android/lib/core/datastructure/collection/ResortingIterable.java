/*
 * Sorting happens only when an element is taken and something has changed since the last sort.
 * Adding elements or setting a different comparator sets the dirty flag, and remove clears it by
 * sorting. flagAsDirty lets callers force a re-sort when element ordering keys change outside the
 * list.
 */
package net.meldaro.android.lib.core.datastructure.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A queue that keeps its elements sorted by the comparator. The shared
 * Iterator consumes the elements: each call to hasNext() removes the current
 * head (after resorting if needed), which next() then returns.
 */

public class ResortingIterable<T> implements Iterable<T>, LightweightQueue<T> {
	/**
	 * Starts true so the first remove sorts the copied input.
	 */
	private boolean dirty = true;

	/**
	 * A single instance returned by every iterator() call. A finished for-each loop cannot be
	 * restarted, and two loops at once share one cursor. Calling next() without hasNext() returns
	 * the element fetched earlier, or null.
	 */
	private final Iterator<T> it = new Iterator<T>() {
		T next = null;

		@Override
		public boolean hasNext() {
			next = ResortingIterable.this.remove();
			return (next != null);
		}

		@Override
		public T next() {
			return next;
		}

		@Override
		public void remove() {

		}
	};

	private List<T> list;
	private Comparator<T> comp;

	public ResortingIterable(Collection<T> c, Comparator<T> comp) {
		list = new ArrayList<T>(c);
		this.comp = comp;
	}

	public ResortingIterable(Collection<T> c) {
		this(c, null);
	}

	@Override
	public synchronized T remove() {
		resort();
		// An empty list gives null. A stored null element therefore ends iteration early, as if
		// the list were empty.
		return (list.size() > 0) ? list.remove(0) : null;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public synchronized void addAll(Collection<T> collection) {
		dirty = true;
		list.addAll(collection);
	}

	@Override
	public synchronized boolean add(T e) {
		boolean result = list.add(e);
		if (result) {
			dirty = true;
		}
		return result;
	}

	private void resort() {
		// With no comparator the list keeps its order of insertion; the flag stays set.
		if (dirty && comp != null) {
			Collections.sort(list, comp);
			dirty = false;
		}
	}

	public synchronized void setComparator(Comparator<T> comp) {
		// An equal comparator leaves the flag alone, so no re-sort is forced.
		if (this.comp == null || !this.comp.equals(comp)) {
			this.comp = comp;
			dirty = true;
		}
	}

	public int size() {
		return list.size();
	}

	@Override
	public Iterator<T> iterator() {
		return it;
	}

	public void flagAsDirty() {
		dirty = true;
	}

}
