/*
 * Robolectric tests of the two patrol screens against the stub server's state, with park 1 stored
 * as the logged-in park. On the map screen they wait until every berth polygon's fill colour
 * matches whether the berth has a new or entered order. They then tap a berth of each kind to
 * check the dialog's plate, berth number, status and dial button, and feed changeColor hand-made
 * entities. The older screen must show park 2's first floor and open its search popup.
 */
package com.obvonex.manager.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorletia.CarParkMapView;
import com.lorletia.CarParkMapViewDataUtil.CarberthPolygonInfo;
import com.lorletia.entity.PatrolEntity;
import com.obvonex.manager.R;
import com.obvonex.manager.Screens;
import com.obvonex.manager.Wait;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.views.FloorMapView;
import com.zalmevex.mapview.views.FloorMapView2;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.State;
import stub.server.StubServer;

/** The patrol map and the older PatrolActivity. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
	private Application app;
	private State s;
	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		StubServer.start();
		s = StubServer.state();
		app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the park id is stored before any activity reads it.
		app.getSharedPreferences("FIRSTLOGIN", 0).edit().putString("parkId", "1").commit();
	}

	/**
	 * Depth-first, the view itself first; gives the first view of the type, or null.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The berth's new (01) or entered (02) order now, or null. */
	private State.Order active(String berth) {
		for (State.Order o : s.orders) {
			if (berth.equals(o.berth) && (o.status.equals("01") || o.status.equals("02"))) {
				return o;
			}
		}
		return null;
	}

	/** A finger's tap on the map at the berth's centre. */
	private static void tap(MapView map, CarberthPolygonInfo berth) {
		// The berth centre is turned from world to map coordinates and made the map centre, so a
		// touch at the middle of the view lands on that berth.
		double[] lonlat = new double[2];
		map.getLMap().getMapCalculator().transformWorld2fToMap(berth.polygon.centerWorld, lonlat);
		map.getLMap().setMapCenter(lonlat);
		long t = SystemClock.uptimeMillis();
		// A down then an up at the same time and place; each event is recycled once dispatched.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, map.getWidth() / 2f, map.getHeight() / 2f, 0);
			map.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void patrolMapColoursBerthsByOrderAndATappedOrderShowsItsDialog() {
		ParkMapActivity a = screens.start(ParkMapActivity.class, null);
		CarParkMapView v = find(a.getWindow().getDecorView(), CarParkMapView.class);
		State.Park park = s.park("1");
		assertTrue(Wait.until(() -> {
			for (State.Berth b : park.berths) {
				CarberthPolygonInfo p = v.getCarparkDataUtil().getCarberthPolygon(Integer.parseInt(b.id));
				// A berth must have a polygon, with the first colour when it has no active order
				// and the second when it has one.
				if (p == null || p.polygon.fillColor != (active(b.id) == null ? 0xff00ff00 : 0xffb9defe)) {
					return false;
				}
			}
			return true;
		}));

		// Berths are picked only from the data set the map is showing.
		String shown = find(v, FloorMapView2.class).getCurrentShowDataInfo().dataKeys;
		for (String status : new String[] { "01", "02" }) {
			State.Order o = null;
			State.Berth num = null;
			CarberthPolygonInfo berth = null;
			for (State.Berth b : park.berths) {
				CarberthPolygonInfo p = v.getCarparkDataUtil().getCarberthPolygon(Integer.parseInt(b.id));
				// Keeps the first matching berth; the stub state must hold one per status on the
				// shown floor, or the tap gets null.
				if (o == null && active(b.id) != null && active(b.id).status.equals(status) && p.dataInfo.dataKeys.equals(shown)) {
					o = active(b.id);
					num = b;
					berth = p;
				}
			}
			// Cleared so the dialog read below is the one this tap opened.
			ShadowDialog.reset();
			tap(v.getMapView(), berth);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(o.plate, text(d, R.id.patrol_chepai));
			assertEquals(num.num, text(d, R.id.patrol_chewei));
			assertEquals(status.equals("01") ? "新订单" : "已入场", text(d, R.id.patrol_status));
			d.findViewById(R.id.patrol_ib).performClick();
			Intent dial = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + o.phone, dial.getDataString());
			d.onBackPressed();
			assertFalse(d.isShowing());
		}

		// entities without a berth id or of a berth not on the map are passed over
		State.Berth b = park.berths.get(0);
		CarberthPolygonInfo first = v.getCarparkDataUtil().getCarberthPolygon(Integer.parseInt(b.id));
		// Walks on from the park's first berth to the first whose polygon is on the shown floor.
		for (int i = 1; !first.dataInfo.dataKeys.equals(shown); i++) {
			b = park.berths.get(i);
			first = v.getCarparkDataUtil().getCarberthPolygon(Integer.parseInt(b.id));
		}
		ArrayList<PatrolEntity> entities = new ArrayList<PatrolEntity>();
		entities.add(new PatrolEntity("", "川A00000", "13000000000", "2", "B9-000"));
		entities.add(new PatrolEntity("99999", "川A99999", "13099999999", "2", "B9-999"));
		entities.add(new PatrolEntity(b.id, "川A12345", "13012345678", "1", b.num));
		v.changeColor(entities);
		// The entity for a real berth gives its polygon the active colour, and the tap shows the
		// entity's plate.
		assertEquals(0xffb9defe, first.polygon.fillColor);
		tap(v.getMapView(), first);
		assertEquals("川A12345", text(ShadowDialog.getLatestDialog(), R.id.patrol_chepai));
	}

	@Test
	public void olderPatrolScreenShowsPark2AndItsSearchOpens() {
		PatrolActivity a = screens.start(PatrolActivity.class, null);
		FloorMapView map = (FloorMapView) a.findViewById(R.id.patorl_floormap);
		State.Floor first = s.park("2").floors.get(0);
		assertTrue(Wait.until(() -> map.getCurrentShowDataInfo() != null));
		// The screen shows park 2's first floor; its data keys take the form ALL,2,f<floor id>,wl.
		assertEquals("ALL,2,f" + first.id + ",wl", map.getCurrentShowDataInfo().dataKeys);
		// The first Button found in the map view carries the floor's name.
		assertEquals(first.name, find(map, Button.class).getText().toString());

		a.findViewById(R.id.patorl_serch).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		a.findViewById(R.id.patorl_back).performClick();
		assertTrue(a.isFinishing());
	}
}
