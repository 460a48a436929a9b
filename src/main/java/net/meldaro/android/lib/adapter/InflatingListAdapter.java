package net.meldaro.android.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * This adapter inflates item views from a layout resource and lets a
 * registered ViewItemMapper fill them with the item data.
 * 
 * Setting the useItemLayoutCaching flag to false forces the adapter to inflate
 * new views all the time that is for every call of the getView method.
 * 
 */
public class InflatingListAdapter<T> extends SimpleListAdapter<T> implements GenericListAdapter.ViewCreator {

	protected ViewItemMapper<T> viewItemMapper;

	/**
	 * With useItemLayoutCaching false, a new view is inflated on every call, even when one could
	 * be recycled.
	 */
	public InflatingListAdapter(Context context, List<T> list, final int itemLayout, final boolean useItemLayoutCaching) {
		super(context, list);
		registerViewCreator(new ViewCreator() {
			@Override
			public View getView(int position, View convertView, ViewGroup parentView) {
				if (useItemLayoutCaching && convertView != null) {
					// the view itself is reused, only the fields can be overwritten!
				} else {
					// Inflated without a parent, so the layout root's own layout params are not
					// applied.
					convertView = inflate(itemLayout, null);
				}
				// Recycled views keep old contents, so the mapper must set every field. Without a
				// mapper the view stays as inflated.
				if(viewItemMapper != null) viewItemMapper.map(position, getItem(position), convertView, parentView);
				return convertView;
			}
		});
	}

	public InflatingListAdapter(Context context, List<T> list, final int itemLayout) {
		this(context, list, itemLayout, true);
	}

	/**
	 * Register your ViewItemMapper for a specified item layout file.
	 */
	public void registerViewItemMapper(ViewItemMapper<T> viewItemMapper) {
		this.viewItemMapper = viewItemMapper;
	}

	/**
	 * Implement this interface as an inner class and override the single method.
	 */
	public static interface ViewItemMapper<T> {
		void map(int position, T item, View view, ViewGroup parentView);
	}

}
