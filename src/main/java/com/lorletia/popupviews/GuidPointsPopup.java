/*
 * Lists the car park's guide points in a popup at the bottom of the screen, for choosing a route
 * start or end. setGuidPoints keeps the list it is given. show copies that list, may sort the copy
 * by distance from a reference point, and labels each entry with its floor name. Tapping an entry
 * dismisses the popup and reports that GuidPoint from the shown order.
 */
package com.lorletia.popupviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择路线起点或终点的弹出列表，列出停车场的引导点（出入口、电梯等）
 */
public class GuidPointsPopup {
	public interface OnGuidPointClickListener{
		void onGuidPointClick(GuidPoint gp);
	}
	public static class GuidPoint{
		public String name;
		public double longitude;
		public double latitude;
		/** 所在楼层 */
		public DataInfo di;
	}

	private View anchorRoot;
	private PopupWindow popupWindow;
	private TextView titleView;
	private ListView listView;
	private ArrayList<GuidPoint> guidPoints = new ArrayList<GuidPoint>();
	private OnGuidPointClickListener listener;

	public GuidPointsPopup(View anchorRoot){
		this.anchorRoot = anchorRoot;
		Context context = anchorRoot.getContext();
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(0xEEFFFFFF);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(0xFF3A444B);
		titleView.setGravity(Gravity.CENTER);
		// The title bar is 45 dp high, which is 90 px at density 2.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(45 * density)));
		ll.addView(titleView);
		listView = new ListView(context);
		listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.addView(listView);
		popupWindow = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}
	public void setGuidPointClickListener(OnGuidPointClickListener l){
		this.listener = l;
	}
	public void setGuidPoints(ArrayList<GuidPoint> points){
		// The reference is stored as given; show sorts a copy, so this list is never reordered.
		guidPoints = points;
	}
	/**
	 * refLonLat不为null时，离它近的点排在前面
	 */
	public void show(String title, final double[] refLonLat){
		// Sorting, labels and click positions all use this one copy, so a tapped row maps to the
		// right point.
		final ArrayList<GuidPoint> points = new ArrayList<GuidPoint>(guidPoints);
		if(refLonLat != null){
			Collections.sort(points, new Comparator<GuidPoint>() {
				public int compare(GuidPoint a, GuidPoint b) {
					return Double.compare(distance(a, refLonLat), distance(b, refLonLat));
				}
			});
		}
		ArrayList<String> names = new ArrayList<String>();
		for(int i=0;i<points.size();i++){
			GuidPoint gp = points.get(i);
			// A point named Exit on floor B1 reads "B1-Exit"; a point without a floor shows only
			// its name.
			names.add(gp.di == null ? gp.name : gp.di.name + "-" + gp.name);
		}
		titleView.setText(title);
		listView.setAdapter(new ArrayAdapter<String>(anchorRoot.getContext(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				if(listener != null){
					// The position indexes the sorted copy, which matches the adapter's row order.
					listener.onGuidPointClick(points.get(position));
				}
			}
		});
		popupWindow.showAtLocation(anchorRoot, Gravity.BOTTOM, 0, 0);
	}
	public boolean isShowing(){
		return popupWindow.isShowing();
	}
	private static double distance(GuidPoint gp, double[] lonlat){
		double lon = gp.longitude - lonlat[0];
		double lat = gp.latitude - lonlat[1];
		// The distance is squared degrees with no square root, which keeps the order: offsets
		// 0.0003 and 0.0004 give 2.5e-7.
		return lon*lon+lat*lat;
	}
}
