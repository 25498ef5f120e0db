package com.obvonex.manager.model;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Process-wide cache of the last serverTime_now reply and of the version check.
 */
public class ApplicationData extends Application {
	// null until known: LockSuperviseFragment tests != null, the getters give "" instead
	public static String serverTime, serverTimeZone, postClientTime;
	public static boolean isNeedUpdate, isUpdate;

	@Override
	public void onCreate() {
		super.onCreate();
		// 恢复上次获取的服务器时间(AllDataAchieve.getServiceTime写入)
		SharedPreferences time = getSharedPreferences("Time", MODE_PRIVATE);
		serverTime = time.getString("serverTime", null);
		serverTimeZone = time.getString("serverTimeZone", null);
		postClientTime = time.getString("postClientTime", null);
	}

	public static String getServerTime() {
		return serverTime == null ? "" : serverTime;
	}

	public static String getServerTimeZone() {
		return serverTimeZone == null ? "" : serverTimeZone;
	}

	public static String getPostClientTime() {
		return postClientTime == null ? "" : postClientTime;
	}
}
