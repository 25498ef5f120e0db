/*
 * Robolectric tests of CarParkMapView against StubServer's seeded park 1. They cover search in the
 * SearchPopup, jumping to a found berth's floor, clearing the result and switching floors, and how
 * the map data util ties each berth polygon, its text and its server state together. Each test
 * opens its own activity through open, except the search-order test, which gives a SearchPopup
 * hand-built data. The MapTesting helpers drive the views as a user would.
 */
package com.lorletia;

import static com.lorletia.MapTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.lorletia.CarParkMapView.CarBerthData;
import com.lorletia.data.CarParkDataList;
import com.lorletia.popupviews.SearchPopup;
import com.obvonex.manager.Wait;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.views.FloorMapView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stub.server.State;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarParkMapViewTest {

	private Activity activity;
	private CarParkMapView view;

	@Before
	public void start() {
		// The stub server starts before any map is built, because open waits for data from it.
		StubServer.start();
	}

	/** A CarParkMapView opened in an activity on the seeded park 1, once its data is in (the search button turns on). */
	private void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new CarParkMapView(activity);
		activity.setContentView(view);
		CarParkDataList.SinglePark sp = new CarParkDataList.SinglePark();
		sp.carparkid = 1;
		sp.name = "天府软件园停车场";
		view.show(CarParkMapViewShowInfo.createShowInfo(sp));
		// Child 2 of the title bar is the search button. It is not clickable before the park data
		// arrives, so waiting for it to become clickable marks the map as loaded.
		assertFalse(bar(view).getChildAt(2).isClickable());
		assertTrue(Wait.until(() -> bar(view).getChildAt(2).isClickable()));
	}

	/** The park map: title, compass and zoom; search (pinyin letters; berths, free ones first) → label on the berth's floor, moved there; clear; floor list. */
	@Test
	public void findsBerthOnAnotherFloorThenClearsAndSwitchesFloor() throws Exception {
		open();
		assertEquals("天府软件园停车场", title(view));
		ViewGroup map = view.getMapView();
		assertEquals(View.VISIBLE, map.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, map.getChildAt(1).getVisibility());
		FloorMapView2 floors = floors(view);
		assertEquals("B1", floors.getCurrentShowDataInfo().name);

		bar(view).getChildAt(2).performClick();
		// Rows read "floor-text", so "B1-入口" is the text "入口" on floor B1.
		assertEquals(Arrays.asList("B1-入口", "B2-入口"), search("rk"));
		List<String> rows = search("b2-00");
		// Rows look like "B2-B2-00x", so substring(3) drops the floor prefix and leaves the berth
		// name that berthStates uses as its key.
		assertEquals(9, rows.size());
		Map<String, Integer> state = berthStates();
		boolean taken = false;
		// Status 2 counts as free here. Once a taken row has been seen, any later free row fails
		// the test, which checks that free berths come first.
		for (String row : rows) {
			assertTrue(row.startsWith("B2-B2-00"));
			boolean free = state.get(row.substring(3)) == 2;
			assertFalse(free && taken);
			taken |= !free;
		}
		assertEquals(2, (int) state.get(rows.get(0).substring(3)));

		tapResult(0);
		// Tapping the first result switches to the berth's floor, B2, and shows a single label
		// bearing the berth name.
		assertEquals("B2", floors.getCurrentShowDataInfo().name);
		assertEquals(Arrays.asList(rows.get(0).substring(3)), labelTexts(view));
		assertTrue(view.getMapView().getLMap().getMapScale() >= 35);
		// Child 1 of the view is the clear button, which is shown only while a search result is on
		// the map.
		View clear = view.getChildAt(1);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertTrue(labelTexts(view).isEmpty());
		assertEquals(View.GONE, clear.getVisibility());

		floor(view, "B1");
		assertEquals("B1", floors.getCurrentShowDataInfo().name);
	}

	/** Each seeded berth is a berth polygon of its floor with its CarBerthData (shared by its name text) and the tap listener; states from the server; one unit list per floor. */
	@Test
	public void berthPolygonsCarryTheirBerthOnTheirFloor() {
		open();
		CarParkMapViewDataUtil du = view.getCarparkDataUtil();
		for (State.Berth b : StubServer.state().park("1").berths) {
			// The polygon's floor keys are "ALL,1,f" followed by the berth's floor and ",wl".
			CarParkMapViewDataUtil.CarberthPolygonInfo pi = du.getCarberthPolygon(Integer.parseInt(b.id));
			assertEquals("ALL,1,f" + b.floor + ",wl", pi.dataInfo.dataKeys);
			assertEquals(b.num, ((CarBerthData) pi.polygon.obj).name);
			assertTrue(pi.polygon.listener != null);
			boolean text = false;
			// Index 1 of a floor's unit list holds its MapTexts, and index 0 holds its berth
			// polygons, as berthStates reads them. The berth's name text must share the polygon's
			// CarBerthData object.
			for (Object t : (ArrayList<?>) du.getFloorUnits().get(pi.dataInfo.dataKeys).get(1)) {
				text |= ((MapText) t).obj == pi.polygon.obj;
			}
			assertTrue(b.num, text);
		}
		// 4242 is not a seeded berth id, so the lookup gives null.
		assertNull(du.getCarberthPolygon(4242));
		assertEquals(new TreeSet<String>(Arrays.asList("ALL,1,f1,wl", "ALL,1,f2,wl")), new TreeSet<String>(du.getFloorUnits().keySet()));
		Map<String, Integer> state = berthStates();
		assertEquals(2, (int) state.get("B2-006"));
		assertEquals(0, (int) state.get("B2-009"));
	}

	/** Search order: berths first (free before taken), then texts by match level, the lower-cased query (level 2) before the query's letters (level 4). */
	@Test
	public void searchOrdersBerthsFreeFirstThenByMatchLevel() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		SearchPopup sp = new SearchPopup(anchor);
		DataInfo di = new DataInfo();
		di.dataKeys = "ALL,7,f1,wl";
		di.name = "F1";
		ArrayList<MapText> texts = new ArrayList<MapText>();
		for (String t : new String[] { "电梯", "dt1", "DT-01", "DT-02" }) {
			MapText mt = new MapText(t, new float[2], new Paint());
			if (t.startsWith("DT-")) {
				// The second argument is the text's index in the list. Only "DT-01" gets status 2,
				// so it is the free berth and sorts first.
				CarBerthData c = new CarBerthData(t, texts.size());
				c.berthStatus = t.endsWith("1") ? 2 : 1;
				mt.obj = c;
			}
			texts.add(mt);
		}
		HashMap<DataInfo, ArrayList<MapText>> mts = new HashMap<DataInfo, ArrayList<MapText>>();
		mts.put(di, texts);
		sp.setSearchSource(SearchPopup.createSearchSource(new ArrayList<DataInfo>(Arrays.asList(di)), mts));
		sp.show(anchor);
		assertEquals(Arrays.asList("F1-DT-01", "F1-DT-02", "F1-dt1", "F1-电梯"), search("DT"));
	}

	/** Berth name → berthStatus, as the map data util set them from the server. */
	private Map<String, Integer> berthStates() {
		Map<String, Integer> m = new HashMap<String, Integer>();
		for (ArrayList<Object> units : view.getCarparkDataUtil().getFloorUnits().values()) {
			for (Object p : (ArrayList<?>) units.get(0)) {
				CarBerthData c = (CarBerthData) ((MapPolygon) p).obj;
				m.put(c.name, c.berthStatus);
			}
		}
		return m;
	}
}
