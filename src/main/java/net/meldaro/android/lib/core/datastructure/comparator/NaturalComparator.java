/*
 * Reports every pair as equal. A stable sort such as Collections.sort then leaves the order
 * unchanged, so it works as a neutral tie breaker.
 */
package net.meldaro.android.lib.core.datastructure.comparator;

import java.util.Comparator;

public class NaturalComparator<T> implements Comparator<T> {

    @Override
    public int compare(T l, T r) {
        return 0;
    }
}
