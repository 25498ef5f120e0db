// Stand-in for the indoor-map renderer (com.zalmevex.mapview): the first-generation map-data loader, handing on to
// MapDataUtil20 (same URL, cache and JSON). dataKeys may name several keys separated by ';'.
package com.zalmevex.mapview.util.datautil;

import android.content.Context;

import com.zalmevex.mapview.cobject.MapData;

import java.util.ArrayList;
import java.util.Arrays;

public class MapDataUtil {
	public static class DataInfo {
		public String dataKeys;
		public String name;
	}

	/** As MapDataUtil20.OnRecvDataLitener. */
	public interface OnRecvDataLitener {
		Object asyncRecvData(DataInfo dataInfo, MapData mapData);

		void asyncStringMessage(String message);

		void onRecvData(DataInfo dataInfo, Object data);

		void onRecvEnd(String key, int countReceived);

		void asyncProgress(float progress);

		void onRecvList(DataInfo dataInfo, ArrayList<DataInfo> subKeys);
	}

	public static String getFilePath(Context context, String dirName) {
		return MapDataUtil20.getFilePath(context, dirName);
	}

	public static void asyncGetMapData(OnRecvDataLitener l, String cacheDir, String url, String name, String dataKeys, String extraQuery) {
		MapDataUtil20.asyncGetMapData(to20(l), cacheDir, url, name, new ArrayList<String>(Arrays.asList(dataKeys.split(";"))), extraQuery);
	}

	public static MapDataUtil20.OnRecvDataLitener to20(final OnRecvDataLitener l) {
		return new MapDataUtil20.OnRecvDataLitener() {
			public Object asyncRecvData(MapDataUtil20.DataInfo dataInfo, MapData mapData) {
				return l.asyncRecvData(dataInfo, mapData);
			}

			public void asyncStringMessage(String message) {
				l.asyncStringMessage(message);
			}

			public void onRecvData(MapDataUtil20.DataInfo dataInfo, Object data) {
				l.onRecvData(dataInfo, data);
			}

			public void onRecvEnd(String key, int countReceived) {
				l.onRecvEnd(key, countReceived);
			}

			public void asyncProgress(float progress) {
				l.asyncProgress(progress);
			}

			public void onRecvList(MapDataUtil20.DataInfo dataInfo, ArrayList<MapDataUtil20.DataInfo> subKeys) {
				l.onRecvList(dataInfo, new ArrayList<DataInfo>(subKeys));
			}
		};
	}
}
