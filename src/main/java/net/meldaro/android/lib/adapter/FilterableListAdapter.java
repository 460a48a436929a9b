package net.meldaro.android.lib.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * This adapter can filter its underlying data using a generic filter. One has
 * to register an ElementFilter that tests each single element of the list and
 * the constraint whether the element matches the filtering criteria or not.
 * 
 * Setting a Comparator this adapter can also sort its elements according to the
 * implemented compare method.
 * 
 */
public class FilterableListAdapter<T> extends InflatingListAdapter<T> implements Filterable, Sortable<T> {

    private GenericFilter<T> filter;
    private final Object lock = new Object();
    /**
     * The full list. The displayed list is replaced by filter results through setList.
     */
    private List<T> originalElements;
    private Comparator<T> comparator;
    protected ElementFilter<T> elementFilter;

    public FilterableListAdapter(Context context, List<T> list, int itemLayout) {
        super(context, list, itemLayout);
        // Keeps the caller's list reference; additions and removals change that list.
        originalElements = list;
    }

    public FilterableListAdapter(Context context, List<T> list, int itemLayout, Comparator<T> comparator) {
        this(context, list, itemLayout);
        this.comparator = comparator;
        sort();
    }

    public void filter(CharSequence constraint) {
        getFilter().filter(constraint);
    }

    public void resetFilter() {
        setList(originalElements);
        sort();
    }

    @Override
    @Nonnull
    public Filter getFilter() {
        if (filter == null) {
            // The filter captures getList() once, here, and always filters that list afterwards.
            filter = new GenericFilter<T>(this);
            filter.registerGenericElementFilter(new GenericFilter.GenericElementFilter<T>() {
                @Override
                public boolean isElementMatching(T element, CharSequence constraint) {
                    // Without an element filter, or with a null constraint, every element matches.
                    return elementFilter != null && constraint != null ? elementFilter.isElementMatching(element, constraint) : true;
                }

                @Override
                public void publishResults(List<T> originalData, List<T> filteredElements, CharSequence constraint) {
                    // The filtered list becomes the displayed list, then it is sorted.
                    setList(filteredElements);
                    sort();
                }
            });
        }
        return filter;
    }

    @Override
    public void addItem(T item) {
        // The item goes into the originals, then is shown only if it matches the current
        // constraint. Filtering runs asynchronously and reads the originals under their lock.
        synchronized (originalElements) {
            originalElements.add(item);
        }
        ((GenericFilter<T>) getFilter()).filter();
    }

    @Override
    public void addItem(int to, T item) {
        // The item is appended to the originals; its displayed position follows the filter and the
        // comparator.
        addItem(item);
        ((GenericFilter<T>) getFilter()).filter();
    }

    /**
     * Removes the item at the given position from the underlying list of
     * original items.
     * 
     * {@link GenericListAdapter#removeItem(int)}
     */
    @Override
    public T removeItem(int position) {
        T item = getItem(position);
        // The item leaves the originals, then refiltering drops it from the displayed list.
        // Returns null when the item is not found there.
        T removed;
        synchronized (originalElements) {
            int originalPosition = findOriginalPosition(item);
            removed = originalPosition >= 0 ? originalElements.remove(originalPosition) : null;
        }
        ((GenericFilter<T>) getFilter()).filter();
        return removed;
    }

    @Override
    public int getCount() {
        // Reads happen under the lock, so they see a whole list swapped in by setList.
        synchronized (lock) {
            return super.getCount();
        }
    }

    public int getUnfilteredCount() {
        synchronized (lock) {
            return originalElements.size();
        }
    }

    @Override
    public T getItem(int position) {
        synchronized (lock) {
            return super.getItem(position);
        }
    }

    @Override
    public void setList(List<T> list) {
        synchronized (lock) {
            super.setList(list);
        }
    }

    @Override
    public List<T> getList() {
        synchronized (lock) {
            return super.getList();
        }
    }

    @Override
    public void setComparator(Comparator<T> comparator) {
        // Refiltering also sorts, because publishResults calls sort.
        this.comparator = comparator;
        ((GenericFilter<T>) getFilter()).filter();
    }

    @Override
    public void sort() {
        // With no comparator the order stays as is and no change is notified.
        if (comparator != null) {
            synchronized (lock) {
                Collections.sort(getList(), comparator);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Implement this interface as an inner class and register it. It will be
     * invoked for every element in order to decide whether it matches the
     * filtering criteria or not.
     */
    public static interface ElementFilter<T> {
        boolean isElementMatching(T element, CharSequence constraint);
    }

    /**
     * Registers the element filter that decides for every element whether it
     * matches the constraint. Without one, every element matches.
     */
    public void registerElementFilter(ElementFilter<T> elementFilter) {
        this.elementFilter = elementFilter;
    }

    private int findOriginalPosition(T item) {
        if (item != null) {
            for (int i = 0; i < originalElements.size(); i++) {
                // Identity comparison, so distinct elements that are equal by equals are told
                // apart.
                if (originalElements.get(i) == item) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Clears all elements from both lists (filtered items list and original
     * list) and informs the adapter that items have been deleted. Should be
     * used instead of List.clear() if adapter is used.
     */
    public void clear() {
        synchronized (originalElements) {
            originalElements.clear();
        }
        // After filtering, the displayed list is a separate list and needs its own clear.
        getList().clear();
        notifyDataSetChanged();
    }

}
