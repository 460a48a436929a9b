/*
 * A minimal queue contract of take, test, and add one or many elements; ResortingIterable
 * implements it.
 */
package net.meldaro.android.lib.core.datastructure.collection;

import java.util.Collection;

public interface LightweightQueue<E> {
	E remove();

	boolean isEmpty();

	void addAll(Collection<E> collection);

	boolean add(E e);

}
