/*
 * Builds a fixed-width dropdown menu with one icon-and-name row per item. setMenuItem rebuilds
 * every row from the list and gives each row a background chosen by its index. A row click
 * dismisses the popup and reports that row's item. show drops the menu below the anchor.
 */
package com.lorletia.popupviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.util.ColorUtil;

import java.util.ArrayList;

/**
 * 地图右上角的菜单，每项一个图标和名称；点击时传回的是setMenuItem给入的同一个MenuItem
 */
public class MenuPopup {
	public interface OnMenuItemClickListener{
		void onMenuItemClick(MenuItem item);
	}
	public static class MenuItem{
		public Bitmap img;
		public String name;
		public MenuItem(){
		}
	}

	private Context context;
	private float density;
	private PopupWindow popupWindow;
	private LinearLayout itemsView;
	private OnMenuItemClickListener listener;

	public MenuPopup(View relativeView){
		context = relativeView.getContext();
		density = context.getResources().getDisplayMetrics().density;
		itemsView = new LinearLayout(context);
		itemsView.setOrientation(LinearLayout.VERTICAL);
		itemsView.setBackgroundColor(0xFF3A444B);
		// The width is 180 dp, which is 360 px at density 2; the height follows the rows.
		popupWindow = new PopupWindow(itemsView, (int)(180 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}
	public void setOnMenuItemClickListener(OnMenuItemClickListener l){
		this.listener = l;
	}
	public void setMenuItem(ArrayList<MenuItem> items){
		// Old rows are removed first, so calling this again replaces the menu rather than
		// appending to it.
		itemsView.removeAllViews();
		for(int i=0;i<items.size();i++){
			// Each row's click handler captures its own item, so it reports the item from this
			// row.
			final MenuItem item = items.get(i);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(45 * density)));
			// The background is chosen by row index, so it depends on an item's position in the
			// list.
			row.setBackgroundDrawable(ColorUtil.getDrawable(i));
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams((int)(30 * density), (int)(30 * density)));
			// Without an image the 30 dp icon slot stays empty but keeps its width, so the names
			// stay aligned.
			if(item.img != null){
				iv.setImageBitmap(item.img);
			}
			row.addView(iv);
			TextView tv = new TextView(context);
			tv.setText(item.name);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(16);
			tv.setPadding((int)(10 * density), 0, 0, 0);
			row.addView(tv);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					if(listener != null){
						listener.onMenuItemClick(item);
					}
				}
			});
			itemsView.addView(row);
		}
	}
	public void show(View anchor){
		popupWindow.showAsDropDown(anchor);
	}
}
