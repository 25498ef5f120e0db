package com.lorletia;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevex.mapview.views.FloorMapView2;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** What a user sees and touches on a CarParkMapView (its views are built in code, in this order). */
public final class MapScreen {
	private final ViewGroup map;

	public MapScreen(CarParkMapView map) {
		this.map = map;
	}

	public FloorMapView2 floors() {
		return (FloorMapView2) map.getChildAt(0);
	}

	public View clearButton() {
		return map.getChildAt(1);
	}

	/** 0 back, 1 title, 2 search. */
	public View bar(int i) {
		return ((ViewGroup) map.getChildAt(2)).getChildAt(i);
	}

	public String title() {
		return ((TextView) bar(1)).getText().toString();
	}

	/** The shown search popup's content, or null. */
	public static ViewGroup popup() {
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pw != null && pw.isShowing() ? (ViewGroup) pw.getContentView() : null;
	}

	/** Types into the open search popup; its result rows ("floor-text") in order. */
	public static ArrayList<String> search(String text) {
		((EditText) ((ViewGroup) popup().getChildAt(0)).getChildAt(0)).setText(text);
		ListView lv = results();
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(com.renvalin.R.id.text_polygon_name)).getText().toString());
		}
		return rows;
	}

	public static void tapResult(int i) {
		ListView lv = results();
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static ListView results() {
		return (ListView) ((ViewGroup) popup().getChildAt(1)).getChildAt(0);
	}
}
