// Stand-in for the indoor-map renderer (com.zalmevex.mapview): a text box standing on a world point, with up to
// three image buttons: left of the box, the box itself (centre) and right of the box.
package com.zalmevex.mapview.cobject;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class MapLabel {
	public interface OnLabelButtonClickListener {
		void onClick(MapLabel label);
	}

	public String text;
	public float[] world;
	public Object obj;
	public float textSize;
	public int textColor;
	public int bgColor;
	/** Left, centre and right button; rects are their screen boxes at the last draw. Pressed images are not drawn. */
	public OnLabelButtonClickListener[] listeners = new OnLabelButtonClickListener[3];
	public Bitmap[] images = new Bitmap[3];
	public RectF[] rects = { new RectF(), new RectF(), new RectF() };

	public MapLabel(String text, float[] world, float textSize, int textColor, int bgColor) {
		this.text = text;
		this.world = world;
		this.textSize = textSize;
		this.textColor = textColor;
		this.bgColor = bgColor;
	}

	public void setOnLeftButtonClickListener(OnLabelButtonClickListener l, Bitmap normal, Bitmap pressed) {
		listeners[0] = l;
		images[0] = normal;
	}

	public void setOnCenterButtonClickListener(OnLabelButtonClickListener l, Bitmap normal, Bitmap pressed) {
		listeners[1] = l;
		images[1] = normal;
	}

	public void setOnRightButtonClickListener(OnLabelButtonClickListener l, Bitmap normal, Bitmap pressed) {
		listeners[2] = l;
		images[2] = normal;
	}
}
