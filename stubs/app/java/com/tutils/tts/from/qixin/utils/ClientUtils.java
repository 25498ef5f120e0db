// Stand-in for the qixin utility library's ClientUtils (not served): the app's own version code
// and version name from the PackageManager.
package com.tutils.tts.from.qixin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ClientUtils {
	private static ClientUtils instance;

	public static synchronized ClientUtils getInstance() {
		if (instance == null) {
			instance = new ClientUtils();
		}
		return instance;
	}

	private PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getClientVerCode(Context context) {
		PackageInfo info = info(context);
		return info == null ? 0 : info.versionCode;
	}

	public String getClientVerName(Context context) {
		PackageInfo info = info(context);
		return info == null ? "" : info.versionName;
	}
}
