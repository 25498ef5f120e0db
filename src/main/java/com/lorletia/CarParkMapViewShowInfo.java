/*
 * Carries a request for what the car-park map screen should show and do. The field type packs
 * action flags in the low bits and attribute flags from bit 16 up. The attribute flags say which
 * fields hold meaningful values. The static factories fill matching flag sets, and the need and is
 * predicates read them back. createActionInfo derives the navigation or animation target from
 * whichever attributes are present.
 */
package com.lorletia;

import android.content.Context;

import com.lorletia.data.CarParkDataList;
import com.lorletia.data.SQLiteData;

public class CarParkMapViewShowInfo {
	/**
	 * These are bit flags meant to be combined with |; ATTR values begin at 1<<16 so they never
	 * collide with action bits.
	 */
	public static final int ACTION_NAVIGATE			= 1;
	public static final int ACTION_ANIMATE_TO		= 2;
	public static final int ACTION_SET_TO			= 4;
	public static final int ACTION_GUID_ROAD		= 8;
	public static final int ACTION_CARBERTH_LATBEL	= 1<<5;
	public static final int ACTION_SHOW_SEARCH		= 1<<4;
	public static final int ACTION_REMEMBER_ONLY	= 1<<6;
	public static final int ACTION_FIND_REMEMBERED	= 1<<7;
	
	public static final int ATTR_POINT = 1<<16;
	public static final int ATTR_FLOOR_ID = 1<<17;
	public static final int ATTR_CARBERTH_ID = 1<<18;
	public static final int ATTR_SINGLE_PARK = 1<<19;
	public static final int ATTR_DATA_KEYS = 1<<20;
	public static final int ATTR_ROOT_DATA_KEYS = 1<<21; //只指定集区域
	
	public CarParkDataList.SinglePark singlepark;
	public int 	floorid,carberthid,type;
	public double[] point;
	public String dataKeys;
	public String rootDataKeys;
	
	/**
	 * Returns null when nothing is remembered. Otherwise the flag set makes needNavigation true,
	 * because the data keys and the berth id are both present.
	 */
	public static CarParkMapViewShowInfo createShowInfoNavigateToRememberCarberth(Context context){
		SQLiteData.RememberCarBerthInfo rcbi = new SQLiteData(context).getRememberCarberth();
		if(rcbi == null)
			return null;
		CarParkMapViewShowInfo ret = new CarParkMapViewShowInfo();
		ret.singlepark = rcbi.sp;
		ret.rootDataKeys = "ALL,"+rcbi.sp.carparkid;
		ret.dataKeys = rcbi.dataKeys;
		ret.carberthid = rcbi.carberthID;
		
		ret.type = (ACTION_NAVIGATE|ATTR_CARBERTH_ID|ATTR_SINGLE_PARK|ATTR_DATA_KEYS|ATTR_ROOT_DATA_KEYS);
		return ret;
	}
	public static CarParkMapViewShowInfo createShowInfo(CarParkDataList.SinglePark sp){
		CarParkMapViewShowInfo ret = new CarParkMapViewShowInfo();
		ret.singlepark = sp;
		ret.rootDataKeys = "ALL,"+sp.carparkid;
		ret.type = (ATTR_SINGLE_PARK|ATTR_ROOT_DATA_KEYS);
		return ret;
	}
	/**
	 * Sets no ACTION_NAVIGATE, ACTION_ANIMATE_TO or ACTION_SET_TO, so needNavigation,
	 * needAnimateTo and needSetTo stay false for this info.
	 */
	public static CarParkMapViewShowInfo createShowInfo(CarParkDataList.SinglePark sp,int carberthID){
		CarParkMapViewShowInfo ret = new CarParkMapViewShowInfo();
		ret.singlepark = sp;
		ret.rootDataKeys = "ALL,"+sp.carparkid;
		ret.carberthid = carberthID;
		ret.type = (ACTION_CARBERTH_LATBEL|ATTR_CARBERTH_ID|ATTR_SINGLE_PARK|ATTR_ROOT_DATA_KEYS);
		return ret;
	}
	/**
	 * The car park id comes from the second comma part; for example "ALL,15" gives 15. A string
	 * with one part or a non-numeric id throws.
	 */
	public static CarParkMapViewShowInfo createShowInfo(String rootDataKeys){
		if(rootDataKeys == null)
			return null;
		CarParkMapViewShowInfo ret = new CarParkMapViewShowInfo();
		ret.singlepark = new CarParkDataList.SinglePark();
		ret.singlepark.carparkid = Integer.valueOf(rootDataKeys.split(",")[1]);
		ret.singlepark.name = "";
		ret.rootDataKeys = rootDataKeys;
		ret.type = ATTR_ROOT_DATA_KEYS;
		return ret;
	}
	
	public boolean isRememberOnly(){
		return (type&ACTION_REMEMBER_ONLY) != 0;
	}
	public boolean isFindRemembered(){
		return (type&ACTION_FIND_REMEMBERED) != 0;
	}
	public boolean needShowSearch(){
		return (type&ACTION_SHOW_SEARCH) != 0;
	}
	/**
	 * Requires both the flag and a resolvable target, so a flag without a usable target reads as
	 * false.
	 */
	public boolean needNavigation(){
		return (type&ACTION_NAVIGATE) != 0&&createActionInfo()!=null;
	}
	public boolean needAnimateTo(){
		return (type&ACTION_ANIMATE_TO) != 0&&createActionInfo()!=null;
	}
	public boolean needSetTo(){
		return (type&ACTION_SET_TO) != 0&&createActionInfo()!=null;
	}
	
	public ActionInfo getAcionInfo(){
		return createActionInfo();
	}
	/**
	 * ATTR_POINT takes precedence over ATTR_CARBERTH_ID. Without ATTR_DATA_KEYS, a target counts
	 * only when a berth id of 0 or more was copied, so a point alone yields null.
	 */
	private ActionInfo createActionInfo(){
		ActionInfo ai = new ActionInfo();
		
		ai.carberthid = -1;
		if((type&ATTR_POINT) != 0)
			ai.point = point;
		else if((type&ATTR_CARBERTH_ID) != 0)
			ai.carberthid = carberthid;
		
		if((type&ATTR_DATA_KEYS) != 0)
			ai.dataKeys = dataKeys;
		else{
			if(ai.carberthid<0)
				return null;
		}
		return ai;
	}
	
	/**
	 * An inner non-static class, so every instance keeps a reference to the enclosing
	 * CarParkMapViewShowInfo; carberthid is -1 when no berth id applies.
	 */
	public class ActionInfo{
		public int carberthid;
		public String dataKeys;
		public double[] point;
		public ActionInfo(){
			
		}
	}
}
