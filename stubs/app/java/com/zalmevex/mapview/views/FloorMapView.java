// Stand-in for the indoor-map renderer (com.zalmevex.mapview): the first-generation floor map, FloorMapView2 with the
// MapDataUtil types.
package com.zalmevex.mapview.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.util.datautil.MapDataUtil;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import java.util.ArrayList;

public class FloorMapView extends FloorMapView2 {
	public FloorMapView(Context context) {
		super(context);
	}

	public FloorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallGetDataListener(final FloorMapViewCallGetData c) {
		setCallGetDataListener(new FloorMapViewCallGetData2() {
			public void callGetData(MapDataUtil20.OnRecvDataLitener l, ArrayList<String> keys) {
				c.callGetData(toV1(l), TextUtils.join(";", keys));
			}
		});
	}

	public void setOnRecvDataListener(MapDataUtil.OnRecvDataLitener l) {
		setOnRecvDataListener(MapDataUtil.to20(l));
	}

	private static MapDataUtil.OnRecvDataLitener toV1(final MapDataUtil20.OnRecvDataLitener l) {
		return new MapDataUtil.OnRecvDataLitener() {
			public Object asyncRecvData(MapDataUtil.DataInfo dataInfo, MapData mapData) {
				return l.asyncRecvData((MapDataUtil20.DataInfo) dataInfo, mapData);
			}

			public void asyncStringMessage(String message) {
				l.asyncStringMessage(message);
			}

			public void onRecvData(MapDataUtil.DataInfo dataInfo, Object data) {
				l.onRecvData((MapDataUtil20.DataInfo) dataInfo, data);
			}

			public void onRecvEnd(String key, int countReceived) {
				l.onRecvEnd(key, countReceived);
			}

			public void asyncProgress(float progress) {
				l.asyncProgress(progress);
			}

			public void onRecvList(MapDataUtil.DataInfo dataInfo, ArrayList<MapDataUtil.DataInfo> subKeys) {
				ArrayList<MapDataUtil20.DataInfo> list = new ArrayList<MapDataUtil20.DataInfo>();
				for (MapDataUtil.DataInfo di : subKeys) {
					list.add((MapDataUtil20.DataInfo) di);
				}
				l.onRecvList((MapDataUtil20.DataInfo) dataInfo, list);
			}
		};
	}
}
