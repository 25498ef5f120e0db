/*
 * Runs car park wifi fingerprint location entirely through static state. init must run first: it
 * gets the WifiManager, loads the fingerprint groups from assets and registers refreshListener.
 * checkWifiPrint scans once and stores the best-matching group as validGroup. While isLocation is
 * set, each scan print arriving in refreshListener is matched against validGroup, or against the
 * best group when none is stored. The match reaches the single listener as a location.
 */
package com.lorletia;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.lorletia.util.ThreadUtil;
import com.zalmevex.wifilocation.LLocation;
import com.zalmevex.wifilocation.WifiRealRefresh;
import com.zalmevex.wifilocation.cobject.WifiCObject;
import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup;
import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup.MatchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 停车场地图的wifi指纹定位：指纹库随应用发布（assets），checkWifiPrint找出当前所在的根区域，
 * 实时定位由WifiRealRefresh扫描并与该区域的指纹匹配
 */
public class CarparkMapViewWifiLocationManager {
	public interface WifiLocationManagerListener{
		void onWifiDoseNotOpenError();
		void onLocationRecieved(LLocation p);
		/**
		 * newRootDataKeys为匹配到的根区域，如"ALL,9999"，没有匹配时为null
		 */
		void onCheckPrintValid(String newRootDataKeys);
	}
	private static final String WIFI_PRINT_FILE = "wifiprint/fingerprints.txt";
	/**
	 * All fields are static, so every screen shares one wifi state and only the most recently set
	 * listener is notified.
	 */
	private static WifiManager wifiManager;
	private static ArrayList<WifiPointManagerGroup> groups = new ArrayList<WifiPointManagerGroup>();
	// 最近一次检查匹配到的指纹库
	private static WifiPointManagerGroup validGroup;
	private static boolean isPrintChecked = false;
	private static boolean isLocation = false;
	private static WifiLocationManagerListener listener;

	private static WifiRealRefresh.WifiRefreshListener refreshListener = new WifiRealRefresh.WifiRefreshListener() {
		public Object asyncGetWifiPrint(long[] wifiPrint) {
			return null;
		}
		public MatchResult asyncLocationWifiPrint(long[] wifiPrint) {
			// While location is stopped no match is made, so no location is produced.
			if(!isLocation)
				return null;
			// validGroup is read once, so a replacement from doInMainThread cannot change it
			// between the check and the match.
			WifiPointManagerGroup group = validGroup;
			if(group != null)
				return group.match(wifiPrint);
			// The fallback result is not stored in validGroup, so each print searches every group
			// again until a check sets it.
			group = matchGroup(wifiPrint);
			return group == null ? null : group.match(wifiPrint);
		}
		public void onObjectReturned(Object obj) {
		}
		public void onLocationRecieved(LLocation lo) {
			if(isLocation && listener != null)
				listener.onLocationRecieved(lo);
		}
		public void onErrorRecieved(int error) {
			if(error == WifiRealRefresh.ERROR_WIFI_NOT_OPEN){
				// Only the wifi-off error stops location and is reported; other error codes are
				// ignored.
				isLocation = false;
				if(listener != null)
					listener.onWifiDoseNotOpenError();
			}
		}
	};

	public static boolean isInitialized(){
		return wifiManager != null;
	}
	public static void init(Context context){
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiRealRefresh.setWifiManager(wifiManager);
		try {
			// On a read failure groups stays as it was (empty at first), so matchGroup returns
			// null.
			groups = WifiPointManagerGroup.readGroups(context.getAssets().open(WIFI_PRINT_FILE));
		} catch (IOException e) {
			e.printStackTrace();
		}
		WifiRealRefresh.addListener(refreshListener);
	}
	public static void setWifiLoctionManagerListener(WifiLocationManagerListener l){
		listener = l;
	}
	public static void openWifi(){
		wifiManager.setWifiEnabled(true);
	}
	public static void startRealLocation(){
		isLocation = true;
		WifiRealRefresh.startWifiLocation();
	}
	public static void stopRealLoction(){
		isLocation = false;
		WifiRealRefresh.stopWifiLocation();
	}
	public static boolean isLocation(){
		return isLocation;
	}
	public static String getValidRootDataKeys(){
		return validGroup == null ? null : validGroup.rootDataKeys;
	}
	public static boolean isWifiNotOpen(){
		// Any state other than enabled counts as not open, including the enabling state.
		return wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED;
	}
	/**
	 * wifi已打开但还没有完成过指纹库检查
	 */
	public static boolean isWifiStateUnKnow(){
		return !isPrintChecked;
	}
	/**
	 * 最近一次检查找到了指纹库
	 */
	public static boolean isLocationManagerValid(){
		return validGroup != null;
	}
	/**
	 * 扫描wifi并在所有指纹库中找出匹配的根区域，结果通过onCheckPrintValid返回；
	 * wifi未打开时，auto为false才提示打开
	 */
	public static void checkWifiPrint(boolean auto){
		if(isWifiNotOpen()){
			if(!auto && listener != null)
				listener.onWifiDoseNotOpenError();
			return;
		}
		wifiManager.startScan();
		ThreadUtil.startAsync(new ThreadUtil.ThreadObject() {
			public Object doInBackground(Object param) {
				List<ScanResult> srs = wifiManager.getScanResults();
				// 没有扫描结果时可能为null
				long[] print = new long[srs == null ? 0 : srs.size()];
				for(int i=0;i<print.length;i++){
					// Each access point's BSSID and signal level are packed into one long.
					print[i] = WifiCObject.getWifiWithLevel(srs.get(i).BSSID, srs.get(i).level);
				}
				return matchGroup(print);
			}
			public void doInMainThread(Object result) {
				// The group is replaced even when the result is null, so a failed check clears the
				// earlier match. isPrintChecked is set either way.
				validGroup = (WifiPointManagerGroup) result;
				isPrintChecked = true;
				if(listener != null)
					listener.onCheckPrintValid(getValidRootDataKeys());
			}
		}, null);
	}
	// 误差最小的指纹库，都不匹配时为null
	private static WifiPointManagerGroup matchGroup(long[] print){
		WifiPointManagerGroup ret = null;
		float error = 0;
		for(int i=0;i<groups.size();i++){
			MatchResult mr = groups.get(i).match(print);
			// The lowest errorRange wins, and ties keep the earlier group: errors 4.0 then 2.5
			// select the second group.
			if(mr != null && (ret == null || mr.errorRange < error)){
				ret = groups.get(i);
				error = mr.errorRange;
			}
		}
		return ret;
	}
}
