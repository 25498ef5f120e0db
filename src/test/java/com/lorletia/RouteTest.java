package com.lorletia;

import static com.lorletia.MapTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obvonex.manager.Wait;
import com.renvalin.MainActivity;
import com.zalmevex.mapview.cobject.MapLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	private MainActivity a;
	private CarParkMapView v;

	@Before
	public void setUp() {
		StubServer.start();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		v = map(a);
		assertTrue(Wait.until(() -> title(v).endsWith("--记忆车位")));
	}

	@After
	public void tearDown() {
		StubServer.offline = false;
	}

	/** Menu "路线 A到B", a tap on B2 taken as the end, then the start from the guide points: B1's entrance. */
	private void planFromEntranceToB2() throws Exception {
		menuItemOf("路线 A到B");
		popup().dismiss();
		floor(v, "B2");
		tap(v, park1(0.6, 0.15));
		press(v, "选为终点", 1);
		assertEquals("选择起点", find(popup().getContentView(), TextView.class, "选择起点").getText().toString());
		pickRow("B1-入口");
	}

	private void menuItemOf(String name) {
		assertTrue(menu(v).contains(name));
		menuItem(name);
	}

	/** The route runs over both floors: a line on each, the lift step on B1 leading to B2, the end on B2. */
	@Test
	public void routeBetweenTwoFloorsIsDrawnOnBoth() throws Exception {
		planFromEntranceToB2();
		assertTrue(Wait.until(() -> !floors(v).getFloorItemManager().getLines().isEmpty()));
		assertEquals("B1", floors(v).getCurrentShowDataInfo().name);
		assertEquals(1, shown(v, "lines").size());
		assertEquals(Arrays.asList("起点", "乘电梯到B2-(第1步)"), labelTexts(v));
		press(v, "乘电梯到B2-(第1步)", 1);
		assertEquals("B2", floors(v).getCurrentShowDataInfo().name);
		assertEquals(Arrays.asList("上一步-(第2步)", "终点"), labelTexts(v));
		List<MapLine> lines = shown(v, "lines");
		float[] end = new float[2];
		v.getMapView().getLMap().getMapCalculator().transformMapToWorld2f(park1(0.6, 0.15), end);
		float[] w = lines.get(0).worlds;
		assertEquals(end[0], w[w.length - 2], 0.01);
		assertEquals(end[1], w[w.length - 1], 0.01);
	}

	/** A plan that fails (no road data, no network) says so and leaves the map free: the next plan draws. */
	@Test
	public void failedPlanSaysSoAndTheNextOneWorks() throws Exception {
		new File(a.getExternalFilesDir("guidRoad"), "ALL,1/road.txt").delete();
		StubServer.offline = true;
		planFromEntranceToB2();
		assertTrue(Wait.until(() -> "路径规划失败!".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(find(v, TextView.class, "正在路径规划..."));
		assertTrue(shown(v, "lines").isEmpty());
		StubServer.offline = false;
		planFromEntranceToB2();
		assertTrue(Wait.until(() -> !floors(v).getFloorItemManager().getLines().isEmpty()));
		assertFalse(labelTexts(v).isEmpty());
	}
}
