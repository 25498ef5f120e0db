// Stand-in for the qixin utility library's widget.ViewHolder (not served): finds a child view once
// and keeps it in a SparseArray stored as the parent's tag.
package com.tutils.tts.from.qixin.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static View get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
