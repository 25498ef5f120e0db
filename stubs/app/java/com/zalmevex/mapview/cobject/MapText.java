// Stand-in for the indoor-map renderer (com.zalmevex.mapview): a text drawn centred on a world point.
package com.zalmevex.mapview.cobject;

import android.graphics.Paint;

public class MapText {
	public String text;
	public float[] world;
	public Object obj;
	public Paint paint;

	public MapText(String text, float[] world, Paint paint) {
		this.text = text;
		this.world = world;
		this.paint = new Paint(paint);
		this.paint.setTextAlign(Paint.Align.CENTER);
	}
}
