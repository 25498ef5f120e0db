// Stand-in for the indoor-map renderer (com.zalmevex.mapview): how FloorMapView has its keys fetched
// (the owner calls MapDataUtil.asyncGetMapData; dataKeys may name several keys separated by ';').
package com.zalmevex.mapview.views;

import com.zalmevex.mapview.util.datautil.MapDataUtil;

public interface FloorMapViewCallGetData {
	void callGetData(MapDataUtil.OnRecvDataLitener l, String dataKeys);
}
