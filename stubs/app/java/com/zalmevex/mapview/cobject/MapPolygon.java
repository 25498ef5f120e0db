// Stand-in for the indoor-map renderer (com.zalmevex.mapview): a filled polygon, or a line drawn as one.
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MapPolygon {
	/** A tap inside the polygon. Arguments: screen, world, lonlat (one pair each). */
	public interface OnClickListener {
		void onClick(MapPolygon polygon, float[] screen, float[] world, double[] lonlat);
	}

	public Object obj;
	public float[] centerWorld = new float[2];
	public float[] worlds;
	public int fillColor;
	public int lineColor;
	/** Below 0 a filled polygon, else a line of this width in the fill colour. */
	public float width;
	public OnClickListener listener;

	/** pointData: lon,lat doubles in native order. */
	public MapPolygon(ByteBuffer pointData, MapController.MapCalculator calc, int fillColor, int lineColor) {
		this(pointData, calc, fillColor, lineColor, -1);
	}

	public MapPolygon(ByteBuffer pointData, MapController.MapCalculator calc, int color, int lineColor, float width) {
		ByteBuffer b = pointData.duplicate().order(ByteOrder.nativeOrder());
		double[] lonlat = new double[b.capacity() / 8];
		for (int i = 0; i < lonlat.length; i++) {
			lonlat[i] = b.getDouble(i * 8);
		}
		worlds = new float[lonlat.length];
		calc.transformMapToWorld2f(lonlat, worlds);
		float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int i = 0; i + 1 < worlds.length; i += 2) {
			box[0] = Math.min(box[0], worlds[i]);
			box[1] = Math.min(box[1], worlds[i + 1]);
			box[2] = Math.max(box[2], worlds[i]);
			box[3] = Math.max(box[3], worlds[i + 1]);
		}
		centerWorld[0] = (box[0] + box[2]) / 2;
		centerWorld[1] = (box[1] + box[3]) / 2;
		this.fillColor = color;
		this.lineColor = lineColor;
		this.width = width;
	}

	public boolean isPolygonValid() {
		return worlds.length >= (width < 0 ? 6 : 4);
	}

	public void setColor(int fill, int line) {
		fillColor = fill;
		lineColor = line;
	}

	/** The pressed colours are not drawn by this stand-in. */
	public void setOnClickListener(OnClickListener l, int pressedFill, int pressedLine) {
		listener = l;
	}

	/** Even-odd test of a world point. */
	public boolean contains(float x, float y) {
		boolean in = false;
		for (int i = 0, j = worlds.length - 2; i + 1 < worlds.length; j = i, i += 2) {
			if ((worlds[i + 1] > y) != (worlds[j + 1] > y)
					&& x < (worlds[j] - worlds[i]) * (y - worlds[i + 1]) / (worlds[j + 1] - worlds[i + 1]) + worlds[i]) {
				in = !in;
			}
		}
		return in;
	}
}
