/*
 * Holds the navigation source and target as longitude/latitude pairs with their floor dataKeys,
 * and decides whether a new user position moved far enough to replan. canCaculate needs
 * isNavigation set and both points present.
 */
package com.lorletia;

/**
 * 导航状态：起点为用户的定位点，终点为目标车位
 */
public class CarParkNavigationUtil {
	// 定位点移动超过此距离（米）才重新规划路线
	private static final double REPLAN_DISTANCE = 3;
	private static final double METER_PER_DEGREE = 111319.49079327358;

	public boolean isNavigation = false;
	public String sourceDataKeys;
	public double[] sourcePoint;
	public String targetDataKeys;
	public double[] targetPoint;

	/**
	 * 记下用户位置作为起点。第一次定位、换了楼层或移动超过REPLAN_DISTANCE时返回true，表示需要重新规划
	 */
	public boolean setUserPoint(double[] lonlat, String dataKeys){
		boolean ret = sourcePoint == null || !dataKeys.equalsIgnoreCase(sourceDataKeys);
		if(!ret){
			double lon = lonlat[0] - sourcePoint[0];
			double lat = lonlat[1] - sourcePoint[1];
			// Degree distance times metres per degree: a move of 0.00003 degrees gives about 3.34
			// m, which is above 3, so it replans.
			ret = Math.sqrt(lon*lon+lat*lat) * METER_PER_DEGREE > REPLAN_DISTANCE;
		}
		if(ret){
			sourcePoint = lonlat;
			sourceDataKeys = dataKeys;
		}
		return ret;
	}
	public boolean canCaculate(){
		return isNavigation && sourcePoint != null && targetPoint != null;
	}
	public void reset(){
		isNavigation = false;
		sourceDataKeys = null;
		sourcePoint = null;
		targetDataKeys = null;
		targetPoint = null;
	}
	public void setTarget(double[] lonlat, String dataKeys){
		targetPoint = lonlat;
		targetDataKeys = dataKeys;
	}
}
