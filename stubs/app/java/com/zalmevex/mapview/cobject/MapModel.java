// Stand-in for the indoor-map renderer (com.zalmevex.mapview): an extruded block, drawn flat as its filled footprint.
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;

public class MapModel extends MapPolygon {
	public MapModel(ByteBuffer pointData, MapController.MapCalculator calc, int color, int lineColor, float height) {
		super(pointData, calc, color, lineColor);
	}
}
