// Stand-in for the indoor-map renderer (com.zalmevex.mapview): a polyline in world coordinates.
package com.zalmevex.mapview.cobject;

public class MapLine {
	public float[] worlds;
	public float width;
	public int color;

	public MapLine(float[] worlds, float width, int color) {
		this.worlds = worlds;
		this.width = width;
		this.color = color;
	}
}
