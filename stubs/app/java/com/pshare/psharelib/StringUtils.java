// Stand-in for the BX lock SDK's StringUtils (not served).
package com.pshare.psharelib;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
