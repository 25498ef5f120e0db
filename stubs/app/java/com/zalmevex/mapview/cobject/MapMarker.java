// Stand-in for the indoor-map renderer (com.zalmevex.mapview): a bitmap drawn at a world point.
package com.zalmevex.mapview.cobject;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class MapMarker {
	public float[] world;
	public Bitmap bmp;
	/** Where the bitmap goes, in screen pixels around the point. */
	public RectF region;

	public MapMarker(float[] world, Bitmap bmp, RectF regionAroundPoint) {
		this.world = world;
		this.bmp = bmp;
		this.region = regionAroundPoint;
	}
}
