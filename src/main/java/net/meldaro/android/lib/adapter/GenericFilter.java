package net.meldaro.android.lib.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered element filter over the list captured at construction and passes the matches
 * to its publishResults callback.
 */
public class GenericFilter<T> extends Filter {

    private final GenericListAdapter<T> adapter; // only for notifying changes
    private final List<T> originalElementList;
    protected GenericElementFilter<T> genericElementFilter;
    private CharSequence currentConstraint;

    public GenericFilter(GenericListAdapter<T> adapter) {
        super();
        this.adapter = adapter;
        // Captured once. Later adapter.setList calls do not change what is filtered, so filtering
        // always starts from the originals.
        this.originalElementList = adapter.getList();
        this.currentConstraint = null;
    }

    public void filter() {
        // Reapplies the last published constraint, which is null before the first publish.
        filter(currentConstraint);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Runs on a worker thread of Filter. A GenericElementFilter must be registered before
        // filtering.
        if (genericElementFilter == null) throw new IllegalStateException("There is no element filter registered.");

        FilterResults filterResults = new FilterResults();
        List<T> filteredElements = new ArrayList<T>();
        // The adapter changes the list under the same lock.
        synchronized (originalElementList) {
            for (T element : originalElementList) {
                boolean elementMatches = genericElementFilter.isElementMatching(element, constraint);
                if (elementMatches) filteredElements.add(element);
            }
        }

        filterResults.values = filteredElements;
        filterResults.count = filteredElements.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (genericElementFilter == null) throw new IllegalStateException("There is no generic element filter registered.");

        // Stored only on publish, so filter() reuses the last applied constraint.
        currentConstraint = constraint;
        @SuppressWarnings("unchecked")
        List<T> filteredResults = (List<T>) results.values;
        genericElementFilter.publishResults(originalElementList, filteredResults, constraint);

        // Zero matches invalidates the data set instead of reporting a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * The filter will be applied on each single element. The generic element
     * filter therefore has to implement an isElementMatching method.
     */
    public void registerGenericElementFilter(GenericElementFilter<T> genericElementFilter) {
        this.genericElementFilter = genericElementFilter;
    }

    public static interface GenericElementFilter<T> {
        /**
         * Invoked for every element in order to decide whether it matches the
         * filtering criteria or not.
         */
        boolean isElementMatching(T element, CharSequence constraint);

        /**
         * Gets the original list and a list of filtered (matching) items passed.
         * You can decide here to publish only the matching items or the originals
         * in case nothing matched.
         */
        void publishResults(List<T> originalData, List<T> filteredElements, CharSequence constraint);
    }

}
