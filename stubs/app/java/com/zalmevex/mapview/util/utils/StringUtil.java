// Stand-in for the indoor-map renderer (com.zalmevex.mapview): the local cache file of a downloaded image.
package com.zalmevex.mapview.util.utils;

import android.content.Context;

import java.io.File;

public class StringUtil {
	public static String getImageURLLocalFile(Context context, String url) {
		File dir = new File(context.getCacheDir(), "mapimages");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(String.valueOf(url).hashCode())).toString();
	}
}
