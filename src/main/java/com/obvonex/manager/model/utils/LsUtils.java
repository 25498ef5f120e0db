/*
 * Lazily created singleton that reads and writes SharedPreferences: the door id in the "door"
 * file, a park data string in the "park" file, and a park id read from the "FIRSTLOGIN" file. Each
 * setter commits synchronously, and each getter returns "" when its key is absent.
 */
package com.obvonex.manager.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LsUtils {
	private LsUtils() {
	}

	private static LsUtils lsUtils;

	/**
	 * The instance holds no fields, so which instance a caller gets makes no difference.
	 */
	public static LsUtils getInstance() {
		if (lsUtils == null) {
			lsUtils = new LsUtils();
		}
		return lsUtils;
	}

	public void saveDoorId(Context context, String doorId) {
		SharedPreferences saveInfo = context.getSharedPreferences("door",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveInfo.edit();
		// Appending "" stores a null doorId as the text "null" rather than null.
		editor.putString("doorId", doorId + "");
		editor.commit();
	}

	public String getDoorId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"door", Context.MODE_PRIVATE);
		String doorId = sharedPreferences.getString("doorId", "");
		return doorId;
	}

	public void saveAllParkData(Context context, String data) {
		// Every "doorArray" in the text becomes "parkDoorEntities" before saving, so reads return
		// the renamed form; a null data throws NullPointerException here.
		data = data.replace("doorArray", "parkDoorEntities");
		SharedPreferences saveInfo = context.getSharedPreferences("park",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveInfo.edit();
		editor.putString("data", data + "");
		editor.commit();
	}

	public String getAllParkData(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"park", Context.MODE_PRIVATE);
		String parkdata = sharedPreferences.getString("data", "");
		return parkdata;
	}

	public String getParkId(Context context) {

		SharedPreferences allLogininfo = context.getSharedPreferences(
				"FIRSTLOGIN", Context.MODE_PRIVATE);
		// This class only reads parkId; it writes nothing to "FIRSTLOGIN".
		String parkId = allLogininfo.getString("parkId", "");
		return parkId;
	}

}
