// Stand-in for the indoor-map renderer (com.zalmevex.mapview): the source object of the map's callbacks
// (MapView.LMap extends it) and the types that go with it.
package com.zalmevex.mapview.cobject;

public class MapController {
	/**
	 * mapRegion {minLon,minLat,maxLon,maxLat} fixes the world coordinates: world x = (lon - minLon) /
	 * maxResolution, world y = (maxLat - lat) / maxResolution. mapMoveBound keeps the map centre inside.
	 * ratio and levelRegion are kept for a tiled background (MapBackgroundTexture).
	 */
	public static class MapInitStruct {
		public double[] mapRegion;
		public double[] mapMoveBound;
		public double maxResolution;
		public float ratio;
		public int[] levelRegion;
	}

	/** A tap that hit no label button and no clickable polygon. Arguments: world, screen, lonlat (one pair each). */
	public interface OnClickListener {
		void onClick(MapController mc, float[] world, float[] screen, double[] lonlat);
	}

	/** The user dragged the map; dis is the distance in screen pixels. */
	public interface OnCameraChangelistener {
		void onChange(MapController mc, float dis);
	}

	/** The map scale crossed one of the thresholds given with the listener; stable: the new scale is at or above it. */
	public interface OnScaleListener {
		void onScale(MapController mc, float scale, boolean stable);
	}

	/** Linear conversion of whole arrays of pairs (lon,lat ↔ world x,y), as many pairs as both arrays hold. */
	public interface MapCalculator {
		void transformWorld2fToMap(float[] world, double[] lonlat);

		void transformMapToWorld2f(double[] lonlat, float[] world);
	}
}
