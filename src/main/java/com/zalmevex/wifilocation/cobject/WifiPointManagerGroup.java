/*
 * Loads a text fingerprint library into groups keyed by root area, then matches a live fingerprint
 * within one group. match scores every point with WifiCObject.calculateSODis, sorts the points by
 * score and averages the positions of the closest points on the best point's floor. Each point's
 * score is kept in its dis field, which match overwrites on every call; this is why match is
 * synchronized.
 */
package com.zalmevex.wifilocation.cobject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 一个根区域（如"ALL,9999"）的wifi指纹库，每个指纹点有楼层dataKeys、经纬度和采集到的指纹
 */
public class WifiPointManagerGroup {
	/**
	 * 误差不小于此值的匹配视为无效
	 */
	static final float MAX_ERROR_RANGE = 30;
	/**
	 * 参与加权的最近指纹点数
	 */
	static final int NEAREST_COUNT = 3;

	public static class MatchResult {
		public String key;
		public double longitude;
		public double latitude;
		/**
		 * 0~100，匹配度为100-errorRange
		 */
		public float errorRange;
	}

	static class WifiPoint {
		String key;
		double longitude, latitude;
		long[] print;
		/**
		 * Scratch score from the last match call: the mean squared level gap per access point.
		 */
		float dis;
	}

	public String rootDataKeys;
	private ArrayList<WifiPoint> points = new ArrayList<WifiPoint>();

	/**
	 * 读取指纹文件，每行一个指纹点："楼层dataKeys 经度 纬度 BSSID=信号强度 ..."，以#开头的行为注释。
	 * 根区域为dataKeys的前两段，如"ALL,9999,f1,wl"属于"ALL,9999"
	 */
	public static ArrayList<WifiPointManagerGroup> readGroups(InputStream in) throws IOException {
		ArrayList<WifiPointManagerGroup> groups = new ArrayList<WifiPointManagerGroup>();
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] strs = line.split("\\s+");
			WifiPoint wp = new WifiPoint();
			wp.key = strs[0];
			wp.longitude = Double.parseDouble(strs[1]);
			wp.latitude = Double.parseDouble(strs[2]);
			// The first three fields are the key, longitude and latitude, and each remaining field
			// is one BSSID=level pair. A line with fewer fields, or a key with fewer than two
			// comma parts, throws and reading stops.
			wp.print = new long[strs.length - 3];
			for (int i = 3; i < strs.length; i++) {
				String[] bl = strs[i].split("=");
				wp.print[i - 3] = WifiCObject.getWifiWithLevel(bl[0], Integer.parseInt(bl[1]));
			}
			String[] keys = wp.key.split(",");
			String root = keys[0] + "," + keys[1];
			WifiPointManagerGroup group = null;
			// The lookup is linear and case-insensitive, so "all,9999" and "ALL,9999" share one
			// group, named by the spelling read first.
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).rootDataKeys.equalsIgnoreCase(root))
					group = groups.get(i);
			}
			if (group == null) {
				group = new WifiPointManagerGroup();
				group.rootDataKeys = root;
				groups.add(group);
			}
			group.points.add(wp);
		}
		br.close();
		return groups;
	}

	/**
	 * 找出与指纹最近的指纹点，取其楼层上最近的几个点按距离加权得到位置；
	 * 误差为最近点的均方根信号差（dBm，最大100），误差过大时返回null
	 */
	public synchronized MatchResult match(long[] print) {
		if (print.length == 0 || points.size() == 0)
			return null;
		ArrayList<WifiPoint> sorted = new ArrayList<WifiPoint>();
		for (int i = 0; i < points.size(); i++) {
			WifiPoint wp = points.get(i);
			// Dividing by the larger print size turns the sum into a per-access-point mean. A sum
			// of 1000 over prints of 1 and 2 entries gives 500, whose square root, 22.4, stays
			// under MAX_ERROR_RANGE.
			wp.dis = WifiCObject.calculateSODis(print, wp.print) / Math.max(print.length, wp.print.length);
			sorted.add(wp);
		}
		Collections.sort(sorted, new Comparator<WifiPoint>() {
			public int compare(WifiPoint a, WifiPoint b) {
				return Float.compare(a.dis, b.dis);
			}
		});
		WifiPoint best = sorted.get(0);
		MatchResult mr = new MatchResult();
		mr.key = best.key;
		mr.errorRange = Math.min(100, (float) Math.sqrt(best.dis));
		if (mr.errorRange >= MAX_ERROR_RANGE)
			return null;
		double weight = 0;
		int count = 0;
		// The best point always matches its own key, so weight is positive before the division. At
		// most NEAREST_COUNT points count, and a closer point weighs more through 1/(dis+1).
		for (int i = 0; i < sorted.size() && count < NEAREST_COUNT; i++) {
			WifiPoint wp = sorted.get(i);
			if (!wp.key.equalsIgnoreCase(best.key))
				continue;
			double w = 1 / (wp.dis + 1);
			mr.longitude += wp.longitude * w;
			mr.latitude += wp.latitude * w;
			weight += w;
			count++;
		}
		mr.longitude /= weight;
		mr.latitude /= weight;
		return mr;
	}
}
