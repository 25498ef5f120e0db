/*
 * Declares one package-visible static WifiManager field and no methods.
 */
package com.obvonex.manager.model.utils;

import android.net.wifi.WifiManager;

public class MyUtils {
	static WifiManager wifiManager;

}
