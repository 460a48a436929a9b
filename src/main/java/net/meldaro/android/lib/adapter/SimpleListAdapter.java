/*
 * Base list adapter that holds a context and a layout inflater. When no view creator is
 * registered, it shows each item's toString in a padded TextView. Otherwise it passes view
 * creation to the superclass's getView.
 */
package net.meldaro.android.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Basic view generation for list adapters. Creates text views by default
 * or uses the views from the set view creator.
 */
public class SimpleListAdapter<T> extends GenericListAdapter<T> {

    protected Context context;
    private LayoutInflater inflater;

    public SimpleListAdapter(Context context, Class<List<T>> listClass) {
        super(listClass);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public SimpleListAdapter(Context context, List<T> list) {
        super(list);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected View getDefaultView(int position, View convertView, ViewGroup parentView) {
        TextView tv;
        // A recycled view is reused as-is; this relies on the list only ever handing back
        // TextViews made here.
        if (convertView == null) {
            tv = new TextView(context);
        } else {
            tv = (TextView) convertView;
        }
        tv.setText(getItem(position).toString());
        // The padding is 10 dp converted to pixels, so a density of 1.5 gives 15 px; the cast
        // drops any fraction.
        int padding = (int) (10 * density(tv));
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    // /////////////////////////////////////////////////
    // convenient methods
    // /////////////////////////////////////////////////

    /**
     * Inflates a layout by its resource id.
     */
    public View inflate(int entry, ViewGroup root) {
        return inflater.inflate(entry, root);
    }

    /**
     * ListAdapter.getView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        // A registered viewCreator takes priority; the default TextView is used only when none is
        // set.
        return viewCreator == null ? getDefaultView(position, convertView, parentView) : super.getView(position, convertView, parentView);
    }

    public static float density(View v) {
        return v.getContext().getResources().getDisplayMetrics().density;
    }

}
