/*
 * Builds request URLs for the parking service by appending an endpoint name and query parameters
 * to rootURL, each ending with the shared pair from getSkeyParam. Values are appended as given,
 * without encoding, so callers must pass IDs already valid in a query string.
 */
package com.lorletia.util;

/**
 * @说明：URL处理类
 */
public class URLUtil {
    /**
     * Public and mutable; every builder reads it at call time, so changing it redirects all later
     * URLs.
     */
    public static String rootURL = "http://api.carpark.example/";

    /**
     * Always appended last, which is why each builder ends its own parameters with '&'.
     */
    public static String getSkeyParam() {
        return "data=YOUR_DATA_ID&skey=YOUR_SKEY";
    }

	/**
	 * 指引路径，有起点
	 * @param startID
	 * @param endID
	 * @return 路径查询的URL
	 */
	public static String getGuidRoadURL(String startID, String endID) {
		StringBuilder sb = new StringBuilder();
		sb.append(rootURL);
		sb.append("map_searchRoad?");
		// Trace: start A and end B give rootURL + "map_searchRoad?start=A&end=B&roadType=1&"
		// followed by the shared pair.
		sb.append("start=").append(startID).append('&');
		sb.append("end=").append(endID).append('&');
		sb.append("roadType=1&");
		sb.append(getSkeyParam());
		return sb.toString();
	}



    /**
     * 获取车位状态的URL
     *
     * @return
     */
    public static String getBerthStateURL(String carparkID, String floorID) {
        StringBuilder sb = new StringBuilder();
        sb.append(rootURL);
        sb.append("berthShare_enableBerth?");
        // A null carparkID or floorID is appended as the text "null".
        sb.append("carparkid=").append(carparkID).append('&');
        sb.append("floorid=").append(floorID).append('&');
        sb.append(getSkeyParam());

        return sb.toString();
    }

    /**
     * 获取地图数据的URL
     *
     * @return
     */
    public static String getNavigationRoadURL(String parkId) {
        StringBuilder sb = new StringBuilder();
        sb.append(rootURL);
        sb.append("getMapNavigation?");
        sb.append("parkid=").append(parkId).append('&');
        sb.append(getSkeyParam());
        return sb.toString();
    }

    /**
     * 地图数据版本路径
     *
     * @return
     */
    public static String getNavigationRoadVersionURL() {
        // Version and list endpoints take no IDs, only the shared pair.
        StringBuilder sb = new StringBuilder();
        sb.append(rootURL);
        sb.append("map_getNavigationVersion?");
        sb.append(getSkeyParam());
        return sb.toString();
    }

    /**
     * 获取停车场列表数据集合
     *
     * @return
     */
    public static String getCarParkListURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(rootURL);
        sb.append("carpark_getAll?");
        sb.append(getSkeyParam());
        return sb.toString();
    }

    /**
     * 获取停车场列表数据集合（压缩格式zip）
     *
     * @return
     */
    public static String getCarParkListURLZip() {
        StringBuilder sb = new StringBuilder();
        sb.append(rootURL);
        // Uses a different endpoint from getCarParkListURL with the same parameters.
        sb.append("parkdata?");
        sb.append(getSkeyParam());
        return sb.toString();
    }

    /**
     * 获取停车场列表数据集合版本号
     *
     * @return
     */
    public static String getCarParkListVersionURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(rootURL);
        sb.append("carpark_getVersion?");
        sb.append(getSkeyParam());
        return sb.toString();
    }
}
