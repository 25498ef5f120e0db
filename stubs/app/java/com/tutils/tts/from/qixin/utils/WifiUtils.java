// Stand-in for the qixin utility library's WifiUtils (not served): switches Wi-Fi on when it is off.
package com.tutils.tts.from.qixin.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {
	private static WifiUtils instance;

	public static synchronized WifiUtils getInstance() {
		if (instance == null) {
			instance = new WifiUtils();
		}
		return instance;
	}

	public void openWifi(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null && !wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}
	}
}
