package com.lorletia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvonex.manager.Wait;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.views.FloorMapView2;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Drives a CarParkMapView as a user does; park 1's plan points (x, y in parts of its bound) as the map server draws them. */
final class MapTesting {

	private MapTesting() {
	}

	/** lon, lat of park 1's plan point x, y. */
	static double[] park1(double x, double y) {
		return new double[] { 104.0654 + 0.0016 * x, 30.5459 + 0.0012 * y };
	}

	static CarParkMapView map(Activity a) {
		return find(a.getWindow().getDecorView(), CarParkMapView.class, null);
	}

	/** The first view of that class under root, with that text when text is not null. */
	static <T extends View> T find(View root, Class<T> c, String text) {
		if (c.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
			return c.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T t = find(((ViewGroup) root).getChildAt(i), c, text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static FloorMapView2 floors(CarParkMapView v) {
		return find(v, FloorMapView2.class, null);
	}

	/** The title bar: back, title, search and list buttons. */
	static ViewGroup bar(CarParkMapView v) {
		for (int i = 0;; i++) {
			View c = v.getChildAt(i);
			if (c instanceof ViewGroup && ((ViewGroup) c).getChildCount() == 4 && ((ViewGroup) c).getChildAt(1).getClass() == TextView.class) {
				return (ViewGroup) c;
			}
		}
	}

	static String title(CarParkMapView v) {
		return ((TextView) bar(v).getChildAt(1)).getText().toString();
	}

	/** Picks a floor in the floor list: a tap on the shown floor opens the list, then the floor. */
	static void floor(CarParkMapView v, String name) {
		FloorMapView2 f = floors(v);
		find(f, TextView.class, f.getCurrentShowDataInfo().name).performClick();
		find(f, TextView.class, name).performClick();
		Wait.run(100);
	}

	/** A tap on the map at that place (centred there first). */
	static void tap(CarParkMapView v, double[] lonlat) {
		MapView mv = v.getMapView();
		mv.getLMap().setMapCenter(lonlat);
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mv.getWidth() / 2f, mv.getHeight() / 2f, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, mv.getWidth() / 2f, mv.getHeight() / 2f, 0));
		Wait.run(100);
	}

	/** What the renderer shows of a kind: "labels", "lines", "markers". */
	@SuppressWarnings("unchecked")
	static <T> List<T> shown(CarParkMapView v, String kind) throws Exception {
		Wait.run(50);
		Field f = MapView.class.getDeclaredField(kind);
		f.setAccessible(true);
		return (List<T>) f.get(v.getMapView());
	}

	static List<String> labelTexts(CarParkMapView v) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Object l : shown(v, "labels")) {
			texts.add(((MapLabel) l).text);
		}
		return texts;
	}

	/** Presses a label's button (0 left, 1 the label, 2 right) as a tap on it does. */
	static void press(CarParkMapView v, String text, int button) throws Exception {
		for (Object o : shown(v, "labels")) {
			MapLabel l = (MapLabel) o;
			if (l.text.equals(text)) {
				l.listeners[button].onClick(l);
				Wait.run(100);
				return;
			}
		}
		throw new AssertionError("no label " + text);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the map's menu (the list button of the title bar) and gives its items' names. */
	static List<String> menu(CarParkMapView v) {
		bar(v).getChildAt(3).performClick();
		List<String> names = new ArrayList<String>();
		ViewGroup rows = (ViewGroup) popup().getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		return names;
	}

	static void menuItem(String name) {
		((View) find(popup().getContentView(), TextView.class, name).getParent()).performClick();
		Wait.run(100);
	}

	/** Clicks the row of that text in the list of the popup shown last. */
	static void pickRow(String text) {
		ListView list = find(popup().getContentView(), ListView.class, null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				Wait.run(100);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Types into the open search popup; its result rows ("floor-text") in order. */
	static List<String> search(String text) {
		find(popup().getContentView(), EditText.class, null).setText(text);
		ListView list = find(popup().getContentView(), ListView.class, null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(find(list.getAdapter().getView(i, null, list), TextView.class, null).getText().toString());
		}
		return rows;
	}

	/** Taps search result row i. */
	static void tapResult(int i) {
		ListView list = find(popup().getContentView(), ListView.class, null);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		Wait.run(100);
	}
}
