package com.obvonex.manager.model.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Holds one row view of a QuickAdapter and sets the texts of its children.
 */
public class BaseAdapterHelper {
	private View convertView;

	BaseAdapterHelper(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	public View getView() {
		return convertView;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		((TextView) convertView.findViewById(viewId)).setText(value);
		return this;
	}
}
