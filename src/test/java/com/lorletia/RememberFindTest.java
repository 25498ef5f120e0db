/*
 * Robolectric tests of the remembered berth on StubServer's park 1. The demo's remember mode
 * stores a searched berth, the menu offers it back, and find mode plans a route to it from a
 * tapped start. A second test checks the SQLiteData record and the show info built from it.
 */
package com.lorletia;

import static com.lorletia.MapTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.CarParkMapView.CarBerthData;
import com.lorletia.data.CarParkDataList.SinglePark;
import com.lorletia.data.SQLiteData;
import com.obvonex.manager.Wait;
import com.renvalin.MainActivity;
import com.renvalin.R;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RememberFindTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	/** The demo's remember map: a found berth's "记住" stores it; the menu shows it; find mode routes to it from a tapped start. */
	@Test
	public void rememberBerthThenFindIt() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		CarParkMapView v = map(a);
		assertTrue(Wait.until(() -> title(v).endsWith("--记忆车位")));
		// One row matches: berth B2-005 on floor B2.
		assertEquals(Arrays.asList("B2-B2-005"), search("B2-005"));
		tapResult(0);
		// Button 2 is the label's right button. The wait gives the store time to finish before the
		// menu is read.
		press(v, "B2-005", 2);
		Wait.run(300);
		// The fourth menu entry is listed once a berth is remembered.
		assertEquals(Arrays.asList("路线 A到B", "清除结果", "开启指南针", "到已记忆车位"), menu(v));
		// the menu's rows are opaque and change colour when pressed
		Drawable row = ((ViewGroup) popup().getContentView()).getChildAt(0).getBackground();
		// The row background depends on state: getCurrent gives the drawable for the present
		// state, so setting the pressed state must swap in another colour.
		int normal = ((ColorDrawable) row.getCurrent()).getColor();
		row.setState(new int[] { android.R.attr.state_pressed });
		assertEquals(0xff, Color.alpha(normal));
		assertNotEquals(normal, ((ColorDrawable) row.getCurrent()).getColor());
		menuItem("到已记忆车位");
		View shown = popup().getContentView();
		// The remember popup shows the stored berth name and its floor name.
		assertEquals("B2-005", ((TextView) shown.findViewById(R.id.text_remember_berth_name)).getText().toString());
		assertEquals("B2", ((TextView) shown.findViewById(R.id.text_remember_floorname_name)).getText().toString());
		popup().dismiss();

		// as com.renvalin.ParkMapActivity's find-car case shows it
		CarParkMapViewShowInfo info = CarParkMapViewShowInfo.createShowInfoNavigateToRememberCarberth(a);
		info.type |= 0x80;
		v.show(info);
		// Find mode opens on the remembered berth's floor with an end label there.
		assertTrue(Wait.until(() -> title(v).endsWith("--反向寻车")));
		assertEquals("B2", floors(v).getCurrentShowDataInfo().name);
		assertTrue(labelTexts(v).contains("终点-B2"));
		floor(v, "B1");
		// Route start: a tap on a B1 plan point, then the label's middle button. The route is done
		// once the floor manager holds lines.
		tap(v, park1(0.3, 0.08));
		press(v, "选为起点", 1);
		assertTrue(Wait.until(() -> !floors(v).getFloorItemManager().getLines().isEmpty()));
		floor(v, "B2");
		assertTrue(labelTexts(v).contains("终点"));
		List<MapLine> lines = shown(v, "lines");
		// Berth id 2005 is B2-005. The last x, y pair of the first drawn line must lie within 0.01
		// of its centre, so the route ends at the remembered berth.
		float[] berth = v.getCarparkDataUtil().getCarberthPolygon(2005).polygon.centerWorld, w = lines.get(0).worlds;
		assertEquals(berth[0], w[w.length - 2], 0.01);
		assertEquals(berth[1], w[w.length - 1], 0.01);
	}

	/** One berth is remembered, the last one, with its park, floor and berth; the find map is built from it. */
	@Test
	public void rememberedRecordRoundTrip() {
		Context c = RuntimeEnvironment.getApplication();
		SQLiteData db = new SQLiteData(c);
		// Clearing first means no earlier record can build a show info.
		db.clearRememberCarberth();
		assertNull(CarParkMapViewShowInfo.createShowInfoNavigateToRememberCarberth(c));
		SinglePark sp = new SinglePark();
		sp.carparkid = 1;
		// A name holding an apostrophe and double quotes checks that the text comes back from the
		// database unchanged.
		sp.name = "王's \"停车场\"";
		db.rememberCarberth(sp, info("ALL,1,f1,wl", "B1"), new CarBerthData("B1-001", 1001), null);
		db.rememberCarberth(sp, info("ALL,1,f2,wl", "B2"), new CarBerthData("B2-003", 2003), null);
		// A fresh SQLiteData reads back only the second berth, so remembering a berth replaces the
		// earlier record.
		SQLiteData.RememberCarBerthInfo r = new SQLiteData(c).getRememberCarberth();
		assertEquals(Arrays.asList(1, "王's \"停车场\"", "ALL,1,f2,wl", "B2", 2003, "B2-003"),
				Arrays.asList(r.sp.carparkid, r.sp.name, r.dataKeys, r.floorName, r.carberthID, r.carberthName));
		CarParkMapViewShowInfo info = CarParkMapViewShowInfo.createShowInfoNavigateToRememberCarberth(c);
		// The root keys are the first two comma parts of the stored floor keys.
		assertEquals(Arrays.asList("ALL,1", "ALL,1,f2,wl", 2003, true), Arrays.asList(info.rootDataKeys, info.dataKeys, info.carberthid,
				info.needNavigation()));
	}

	private static DataInfo info(String keys, String name) {
		DataInfo di = new DataInfo();
		di.dataKeys = keys;
		di.name = name;
		return di;
	}
}
