/*
 * Holds a single package-visible static WifiManager field that this class never assigns.
 */
package com.obvonex.manager.model.utis;

import android.net.wifi.WifiManager;

public class MyUtils {


	static WifiManager wifiManager;
}
