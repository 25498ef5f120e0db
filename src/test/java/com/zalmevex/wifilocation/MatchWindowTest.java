/*
 * Checks the matching window of WifiRealRefresh.WifiRefreshListener.calculateLocation by feeding
 * it hand-made match results and recording each location it reports.
 */
package com.zalmevex.wifilocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup.MatchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MatchWindowTest {

	/**
	 * Only the key and longitude vary; latitude and error range are fixed.
	 */
	private static MatchResult m(String key, double lon) {
		MatchResult mr = new MatchResult();
		mr.key = key;
		mr.longitude = lon;
		mr.latitude = 30.5463;
		mr.errorRange = 10;
		return mr;
	}

	/** A fix needs the last five matches on one floor (case ignored); it is their mean, and a floor change refills the window. */
	@Test
	public void fiveAgreeingMatchesMakeOneFix() {
		final ArrayList<LLocation> fixes = new ArrayList<LLocation>();
		// calculateLocation is not overridden, so the listener's own version runs; only
		// onLocationRecieved does anything here.
		WifiRealRefresh.WifiRefreshListener l = new WifiRealRefresh.WifiRefreshListener() {
			public Object asyncGetWifiPrint(long[] wifiPrint) {
				return null;
			}

			public MatchResult asyncLocationWifiPrint(long[] wifiPrint) {
				return null;
			}

			public void onObjectReturned(Object obj) {
			}

			public void onLocationRecieved(LLocation lo) {
				fixes.add(lo);
			}

			public void onErrorRecieved(int error) {
			}
		};
		for (int i = 0; i < 4; i++) {
			l.calculateLocation(m("ALL,1,f1,wl", 104.0660 + i * 0.0001));
		}
		assertTrue(fixes.isEmpty());
		// Five matches agree once key case is ignored; longitudes 104.0660 to 104.0664 average
		// 104.0662.
		l.calculateLocation(m("all,1,F1,WL", 104.0664));
		assertEquals(1, fixes.size());
		assertEquals(104.0662, fixes.get(0).longitude, 1e-9);
		assertEquals(90, fixes.get(0).getMinMatch());
		// After the floor changes, four f2 matches are not enough for a fix.
		for (int i = 0; i < 4; i++) {
			l.calculateLocation(m("ALL,1,f2,wl", 104.0660));
		}
		assertEquals(1, fixes.size());
		l.calculateLocation(m("ALL,1,f2,wl", 104.0660));
		assertEquals(2, fixes.size());
		assertEquals("ALL,1,f2,wl", fixes.get(1).dataKeys);
		// With all five at one longitude, the fix's velocity is 0.
		assertEquals(0, fixes.get(1).velocity, 0);
	}
}
