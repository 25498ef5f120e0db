// Stand-in for the qixin utility library's ReckonUtils (not served): turns a count of minutes
// into "x小时y分钟" (just "y分钟" under an hour).
package com.tutils.tts.from.qixin.utils;

import android.content.Context;

public class ReckonUtils {
	private static ReckonUtils instance;

	public static synchronized ReckonUtils getInstance() {
		if (instance == null) {
			instance = new ReckonUtils();
		}
		return instance;
	}

	/** minutes: a decimal count of minutes; the callers pass null as the context. */
	public String formatMinToHour(String minutes, Context context) {
		return formatMinToHour(Long.parseLong(minutes));
	}

	public String formatMinToHour(long minutes) {
		long hours = minutes / 60;
		long rest = minutes % 60;
		return hours > 0 ? hours + "小时" + rest + "分钟" : rest + "分钟";
	}
}
