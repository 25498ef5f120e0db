/*
 * Packs one access point reading into a long and compares two fingerprints of such longs.
 * calculateSODis unpacks each value with getBssid and getLevel and sums the squared level gaps.
 */
package com.zalmevex.wifilocation.cobject;

import java.util.HashMap;

/**
 * 一个wifi指纹由若干long组成，每个long的高48位为BSSID（MAC），低16位为信号强度（dBm）
 */
public class WifiCObject {
	/**
	 * 指纹中没有的热点按此信号强度计算
	 */
	static final int LEVEL_ABSENT = -100;

	/**
	 * "02:00:00:00:01:0a" 与 -45 打包为 0x0200000000010aL<<16 | 0xffd3
	 */
	public static long getWifiWithLevel(String bssid, int level) {
		long mac = Long.parseLong(bssid.replace(":", ""), 16);
		return (mac << 16) | (level & 0xffff);
	}

	static long getBssid(long wifi) {
		return wifi >>> 16;
	}

	static int getLevel(long wifi) {
		// The cast keeps the low 16 bits and sign-extends them, so 0xffd3 reads back as -45.
		return (short) wifi;
	}

	/**
	 * 两个指纹的距离：两者所有热点的信号强度差的平方和，缺少的热点按LEVEL_ABSENT计算；相同的指纹为0
	 */
	public static float calculateSODis(long[] print, long[] lastPrint) {
		HashMap<Long, Integer> last = new HashMap<Long, Integer>();
		for (int i = 0; i < lastPrint.length; i++) {
			last.put(getBssid(lastPrint[i]), getLevel(lastPrint[i]));
		}
		float dis = 0;
		for (int i = 0; i < print.length; i++) {
			// remove leaves only the points missing from print for the next loop. A BSSID repeated
			// in print finds nothing on its second pass and is compared with LEVEL_ABSENT.
			// Example: print {A:-50} against lastPrint {A:-60, B:-70} gives 10² + 30² = 1000.
			Integer l = last.remove(getBssid(print[i]));
			int d = getLevel(print[i]) - (l == null ? LEVEL_ABSENT : l);
			dis += d * d;
		}
		for (Integer l : last.values()) {
			int d = l - LEVEL_ABSENT;
			dis += d * d;
		}
		return dis;
	}
}
