/*
 * Lets one adapter map each position and item to a layout id and view type.
 */
package com.obvonex.manager.model.adapter;

public interface MultiItemTypeSupport<T> {
	int getLayoutId(int position, T msg);

	int getViewTypeCount();

	int getItemViewType(int postion, T msg);
}
