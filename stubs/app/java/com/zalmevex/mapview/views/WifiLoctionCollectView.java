// Stand-in for the indoor-map renderer (com.zalmevex.mapview): the Wi-Fi fingerprint collection view; here only the
// floor map it collects over.
package com.zalmevex.mapview.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class WifiLoctionCollectView extends RelativeLayout {
	private FloorMapView floorMapView;

	public WifiLoctionCollectView(Context context) {
		super(context);
		floorMapView = new FloorMapView(context);
		floorMapView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(floorMapView);
	}

	public FloorMapView getFloorMapView() {
		return floorMapView;
	}

	public void showMap(String rootDataKeys) {
		floorMapView.showMap(rootDataKeys, null);
	}
}
