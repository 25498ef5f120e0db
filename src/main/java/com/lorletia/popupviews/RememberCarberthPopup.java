/*
 * Shows the remembered berth in a centred popup built from a message layout and an action layout.
 * show reads the stored berth from SQLiteData each time and fills the park, floor, berth name and
 * photo. The clear button deletes the record and dismisses without calling the listener. Cancel
 * and ok both dismiss and report whether ok was pressed.
 */
package com.lorletia.popupviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.data.SQLiteData;
import com.renvalin.R;

/**
 * 显示记住的车位：停车场、楼层、车位和照片；可导航到车位、只查看车位或清除记录
 */
public class RememberCarberthPopup {
	public interface OnShowRememberInfoClickListener{
		/**
		 * isMoveToCarberth为true时导航到车位，为false时只标出车位
		 */
		void onClick(boolean isMoveToCarberth);
	}

	private View anchorRoot;
	private PopupWindow popupWindow;
	private View msgView;

	public RememberCarberthPopup(View anchorRoot){
		this.anchorRoot = anchorRoot;
		Context context = anchorRoot.getContext();
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		msgView = View.inflate(context, R.layout.view_remember_carberth_msg, null);
		ll.addView(msgView);
		ll.addView(View.inflate(context, R.layout.view_remember_carberth_action, null));
		popupWindow = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Clearing only dismisses the popup; the listener is not told.
		ll.findViewById(R.id.btn_remember_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new SQLiteData(v.getContext()).clearRememberCarberth();
				popupWindow.dismiss();
			}
		});
		ll.findViewById(R.id.remember_action_cancel).setOnClickListener(onActionClickListener);
		ll.findViewById(R.id.remember_action_ok).setOnClickListener(onActionClickListener);
	}

	private OnShowRememberInfoClickListener listener;
	/**
	 * Field initializers run before the constructor body, so this exists when the constructor
	 * attaches it, even though it is declared below.
	 */
	private View.OnClickListener onActionClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			popupWindow.dismiss();
			if(listener != null){
				listener.onClick(v.getId() == R.id.remember_action_ok);
			}
		}
	};

	/**
	 * 没有记住的车位时不显示
	 */
	public void show(OnShowRememberInfoClickListener l){
		// Reading fresh on each show means a cleared record is not shown again.
		SQLiteData.RememberCarBerthInfo info = new SQLiteData(anchorRoot.getContext()).getRememberCarberth();
		if(info == null)
			return;
		// The listener is set only when a berth exists, so a show that finds nothing keeps the
		// previous listener.
		listener = l;
		((TextView)msgView.findViewById(R.id.text_remember_carpark_name)).setText(info.sp.name);
		((TextView)msgView.findViewById(R.id.text_remember_floorname_name)).setText(info.floorName);
		((TextView)msgView.findViewById(R.id.text_remember_berth_name)).setText(info.carberthName);
		ImageView iv = (ImageView)msgView.findViewById(R.id.img_remember_image);
		iv.setImageBitmap(info.image);
		// The photo view is hidden when no image was stored.
		iv.setVisibility(info.image == null ? View.GONE : View.VISIBLE);
		popupWindow.showAtLocation(anchorRoot, Gravity.CENTER, 0, 0);
	}
}
