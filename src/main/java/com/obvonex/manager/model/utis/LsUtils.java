/*
 * Lazily created singleton that reads and writes small strings in private SharedPreferences. The
 * door id is kept in file "door", all park data in file "park", and a park id is read from file
 * "FIRSTLOGIN". Each getter returns an empty string when its key is absent, and each save uses
 * commit, so the write finishes before the method returns.
 */
package com.obvonex.manager.model.utis;

import android.content.Context;
import android.content.SharedPreferences;

public class LsUtils {
	
	private static LsUtils lsUtils;

	private LsUtils(){};
	
	public static LsUtils getInstance(){
		if (lsUtils ==null) {
			lsUtils = new LsUtils();
		}
		return lsUtils;
		
	}
	
	
	/**
	* @category 保存登陆门id
	* @param context
	* @param doorId
	*/
	public void saveDoorId(Context context,String doorId){

		SharedPreferences saveInfo = context.getSharedPreferences("door", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveInfo.edit();
		// Concatenating with an empty string turns a null doorId into the four-letter text "null"
		// instead of storing null.
		editor.putString("doorId", ""+doorId);
		editor.commit();
	}
	
	/**
	* @category 获取登陆门id
	* @param context
	* @return doorId
	*/
	public String getDoorId(Context context){
		SharedPreferences share = context.getSharedPreferences("door", Context.MODE_PRIVATE);
		String doorId = share.getString("doorId","");
		return doorId;
	}
	
	/**
	* 保存所有停车场信息，doorArray 改名为 parkDoorEntities
	* @param context
	* @param data
	*/
	public void saveAllParkData(Context context,String data){

		// Replaces every occurrence of doorArray anywhere in the text, not only in key names,
		// before storing. A null data throws NullPointerException here.
		data=data.replace("doorArray", "parkDoorEntities");
		
		SharedPreferences saveInfo = context.getSharedPreferences("park", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveInfo.edit();
		editor.putString("data", ""+data);
		editor.commit();
	}
	
	/**
	* @category 获取原始所有停车场信息
	* @param context
	* @return 停车场信息
	*/
	public String getAllParkData(Context context){
		SharedPreferences share = context.getSharedPreferences("park", Context.MODE_PRIVATE);
		// Returns the text exactly as saved, so it already carries parkDoorEntities in place of
		// doorArray.
		String data = share.getString("data","");
		return data;
	}
	
	
	
	/**
	* @category 获取停车场Id
	* @param context
	* @return 停车场id
	*/
	public String getParkId(Context context){
		SharedPreferences preferences = context.getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE);
		String parkId = preferences.getString("parkId", "");
		return parkId;
	}
}
