/*
 * Base for lists with a single row layout. getView inflates a row only when none is recycled and
 * keeps a BaseAdapterHelper in the row's tag. It then hands that helper and the item to the
 * subclass's convert, which fills the row.
 */
package com.obvonex.manager.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A one-layout adapter: subclasses only fill a row through convert().
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private int layoutResId;
	private List<T> data;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.data = data;
	}

	/**
	 * Runs for every row, new or recycled, so it must set every child view, or values from a
	 * recycled row stay visible.
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = convertView == null ? new BaseAdapterHelper(
				inflater.inflate(layoutResId, parent, false))
				: (BaseAdapterHelper) convertView.getTag();
		convert(helper, getItem(position));
		return helper.getView();
	}
}
