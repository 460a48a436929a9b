package net.meldaro.android.lib.adapter;

import java.util.Comparator;

/**
 * Implementations order their displayed elements by the comparator set here.
 */
public interface Sortable<T> {

    /**
     * Establish a new order.
     */
    void setComparator(Comparator<T> comparator);

    /**
     * Sort using a set comparator.
     */
    void sort();

}
