/*
 * Keeps one process-wide list of LockInfo entries keyed by MAC address in static fields, and
 * persists it to lockinfo.json through a LockJSONSerializer. getLocklab must run before
 * saveLockInfo, because it supplies the serializer and the Context. addLockInfo, deleteLockInfo
 * and clean change only the in-memory list until saveLockInfo writes it out.
 */
package com.obvonex.manager.model.bluetooth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvonex.manager.R;

import java.util.ArrayList;

public class LockLab {

	private static ArrayList<LockInfo> lockInfos;
	private static final LockLab lockLab = new LockLab();
	private static LockJSONSerializer mSerializer;
	public static final String FILENAME = "lockinfo.json";
	static Context context;

	private LockLab() {
		lockInfos = new ArrayList<LockInfo>();
	}

	/**
	 * Each call replaces the serializer and the stored Context with ones built from the argument,
	 * and returns the same single instance.
	 */
	public static LockLab getLocklab(Context context1) {

		mSerializer = new LockJSONSerializer(context1, FILENAME);
		context=context1;
		return lockLab;
	}

	/**
	 * Returns false on any exception. That includes a NullPointerException when getLocklab was
	 * never called, and any exception thrown after the file write, so false does not prove the
	 * file is unchanged.
	 */
	public static boolean saveLockInfo() {
		boolean success = true;
		try {
			mSerializer.saveLockInfo(lockInfos);
			Log.d("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41", "\u934c\u3125\u74e8\u93b4\u612c\u59db" + lockInfos.toString());
			UpLocalLockData(context);
		} catch (Exception e) {
			Log.d("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41", "\u934c\u3125\u74e8\u6fb6\u8fab\u89e6" + lockInfos.toString());
			success = false;
		}
		return success;
	}


	
	public static void UpLocalLockData(Context context){
		String str="/runningRecords_add";
		String url = baseUrlGetFromLocalStringXML(context) + str;
		
		
		
	}
	
	public static String baseUrlGetFromLocalStringXML(Context context) {
	    String baseUrl;
	    baseUrl = context.getResources().getString(R.string.BaseUrl);
	    return baseUrl;
	}
	
	/*
	 * 将新创建的蓝牙锁添加到锁列表
	 */
	public static void addLockInfo(LockInfo lockInfo) {
		// A lock whose MAC matches an existing entry replaces that entry in its place; otherwise
		// the lock is appended, so entries added through this method never share a MAC.
		boolean haved = false;
		for (int j = 0; j < lockInfos.size(); j++) {
			if (lockInfos.get(j).getMac().equals(lockInfo.getMac())) {
                lockInfos.set(j, lockInfo);
				haved = true;
				break;
			}
		}
		if (!haved) {
			lockInfos.add(lockInfo);
		}
	}
	public static void deleteLockInfo(String Mac){
		for(int i=0;i<lockInfos.size();i++){
			// TextUtils.equals also accepts null MACs, matching null only to null.
			if(TextUtils.equals(lockInfos.get(i).getMac(), Mac)){
				lockInfos.remove(i);
			}
		}
	}
	
	public static void clean(){
		// Empties the list in memory only; lockinfo.json keeps its content until the next save.
		lockInfos.clear();
	}
}
