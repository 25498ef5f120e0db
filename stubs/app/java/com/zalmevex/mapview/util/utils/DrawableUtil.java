// Stand-in for the indoor-map renderer (com.zalmevex.mapview): normal/pressed drawables and colour lists.
package com.zalmevex.mapview.util.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {
	private static final int[] PRESSED = { android.R.attr.state_pressed };

	public static Drawable createDrawable(Bitmap normal, Bitmap pressed) {
		StateListDrawable d = new StateListDrawable();
		d.addState(PRESSED, new BitmapDrawable(null, pressed));
		d.addState(new int[0], new BitmapDrawable(null, normal));
		return d;
	}

	public static Drawable createDrawable(int normalColor, int pressedColor) {
		StateListDrawable d = new StateListDrawable();
		d.addState(PRESSED, new ColorDrawable(pressedColor));
		d.addState(new int[0], new ColorDrawable(normalColor));
		return d;
	}

	public static ColorStateList createColorList(int normal, int pressed) {
		return new ColorStateList(new int[][] { PRESSED, new int[0] }, new int[] { pressed, normal });
	}
}
