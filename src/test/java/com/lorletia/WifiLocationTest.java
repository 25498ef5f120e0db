/*
 * Robolectric test of Wi-Fi location. While park 1 is shown, OneRadioWifi feeds scans of the
 * office access points, and the map offers to switch. Repeated matching scans then place the
 * location marker on the office map.
 */
package com.lorletia;

import static com.lorletia.MapTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.obvonex.manager.Wait;
import com.renvalin.MainActivity;
import com.zalmevex.mapview.cobject.MapMarker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WifiLocationTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() {
		// Stops the location loop and empties the scans, so the next test hears nothing.
		CarparkMapViewWifiLocationManager.stopRealLoction();
		OneRadioWifi.hear();
	}

	/** The office's access points near its fingerprint point 1 (104.0698, 30.5498), each d dB off. */
	private static Object[] office(int d) {
		// Two levels drop by d and two rise by d, so every reading is d dB away from its base
		// value.
		return new Object[] { "02:00:27:0f:01:01", -35 - d, "02:00:27:0f:01:02", -62 + d, "02:00:27:0f:01:03", -73 - d,
				"02:00:27:0f:01:04", -62 + d };
	}

	/** On park 1's map a scan of the office offers to switch; 是 shows the office, and agreeing matches place the marker. */
	@Test
	public void scanOfAnotherParkSwitchesMapAndPlacesMarker() throws Exception {
		CarParkMapView v = map(Robolectric.buildActivity(MainActivity.class).setup().get());
		OneRadioWifi.hear(office(0));
		// The scan matches a park other than the one shown, which raises the switch dialog.
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("显示地图和定位地图不一致，是否切换地图", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> title(v).equals("办公室地图")));
		for (int i = 1; i < 20 && v.getCarparkDataUtil().getMyLocationMarker() == null; i++) {
			// i % 2 * 4 alternates d between 4 and 0. Up to 19 scans run 150 ms apart, until a
			// marker appears.
			OneRadioWifi.hear(office(i % 2 * 4));
			Wait.run(150);
		}
		MapMarker m = v.getCarparkDataUtil().getMyLocationMarker();
		assertNotNull(m);
		double[] at = new double[2];
		// The marker's world point is turned back into longitude and latitude and must land on
		// fingerprint point 1 to within 0.0001 degree.
		v.getMapView().getLMap().getMapCalculator().transformWorld2fToMap(m.world, at);
		assertEquals(104.0698, at[0], 0.0001);
		assertEquals(30.5498, at[1], 0.0001);
		assertEquals("ALL,9999,f1,wl", floors(v).getCurrentShowDataInfo().dataKeys);
		// Exactly one marker is shown, on floor f1 of area 9999.
		assertEquals(1, shown(v, "markers").size());
	}
}
