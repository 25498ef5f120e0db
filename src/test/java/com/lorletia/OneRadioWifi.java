package com.lorletia;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi for every test (robolectric.properties): one radio behind all WifiManagers (the app and each activity get
 * their own, the map library keeps one for the process), whose scan results are the ones a test sets here (none
 * else); startScan answers at once without a broadcast, as the location loop scans non-stop.
 */
@Implements(WifiManager.class)
public class OneRadioWifi extends ShadowWifiManager {
	private static volatile List<ScanResult> scans = new ArrayList<ScanResult>();

	/** The radio now hears these access points: BSSID, level (dBm) pairs; none for an empty scan. */
	static void hear(Object... bssidLevel) {
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (int i = 0; i < bssidLevel.length; i += 2) {
			ScanResult r = new ScanResult();
			r.BSSID = (String) bssidLevel[i];
			r.level = (Integer) bssidLevel[i + 1];
			list.add(r);
		}
		scans = list;
	}

	@Implementation
	protected boolean startScan() {
		return true;
	}

	/** Each scan is fresh: stamped now, in µs since boot as Android does. */
	@Implementation
	protected List<ScanResult> getScanResults() {
		for (ScanResult r : scans) {
			r.timestamp = SystemClock.elapsedRealtime() * 1000;
		}
		return new ArrayList<ScanResult>(scans);
	}
}
