// Stand-in for the indoor-map renderer (com.zalmevex.mapview): how FloorMapView2 has its keys fetched
// (the owner calls MapDataUtil20.asyncGetMapData with the listener and keys it is given).
package com.zalmevex.mapview.views;

import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import java.util.ArrayList;

public interface FloorMapViewCallGetData2 {
	void callGetData(MapDataUtil20.OnRecvDataLitener l, ArrayList<String> keys);
}
