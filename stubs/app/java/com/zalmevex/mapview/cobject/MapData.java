// Stand-in for the indoor-map renderer (com.zalmevex.mapview): the decoded map data of one data key
// (MapDataUtil20 fills it from the JSON described there).
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MapData {
	/** {minLon,minLat,maxLon,maxLat} */
	public double[] mapRegion;
	public double[] mapBound;
	public ArrayList<SingleData> lineDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> polygonDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> modelDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> pointDatas = new ArrayList<SingleData>();

	/**
	 * All buffers in native byte order, each exactly as large as its content. color: int fill, int line; pointData:
	 * lon,lat doubles; name: UTF-8 or null; other: for points int markerType, int urlLength, URL bytes (UTF-8), for the
	 * rest byte group letter 'A'-'Z', byte 99 for a berth (else 0).
	 */
	public static class SingleData {
		public ByteBuffer color;
		public ByteBuffer pointData;
		public ByteBuffer name;
		public ByteBuffer other;
		public int id;
		public float height;
		public float width;
	}
}
