// Stand-in for the indoor-map renderer (com.zalmevex.mapview): small bitmap helpers.
package com.zalmevex.mapview.util.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

public class ImageUtil {
	public static Bitmap createRectTextBitmap(String text, int textColor, int bgColor, float w, float h) {
		Bitmap b = Bitmap.createBitmap(Math.max(1, (int) w), Math.max(1, (int) h), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(bgColor);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(textColor);
		p.setTextSize(h * 0.6f);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText(text, w / 2, h * 0.7f, p);
		return b;
	}

	public static Bitmap createBitmapHighlighted(Bitmap bmp) {
		return createBitmapHighlighted(bmp, 80);
	}

	/** The opaque pixels lightened by a white layer of alpha amount. */
	public static Bitmap createBitmapHighlighted(Bitmap bmp, int amount) {
		Bitmap b = bmp.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(b).drawColor(Color.argb(amount, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		return b;
	}

	/** The bitmap's shape in one colour. */
	public static Bitmap createBitmapColorOnNoAlpha(Bitmap bmp, int color) {
		Bitmap b = bmp.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(b).drawColor(color, PorterDuff.Mode.SRC_IN);
		return b;
	}

	/** The colour found at x,y made transparent everywhere. */
	public static Bitmap extraBmpWithBackGroudColor(Bitmap bmp, int x, int y) {
		Bitmap b = bmp.copy(Bitmap.Config.ARGB_8888, true);
		int bg = b.getPixel(x, y);
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		for (int i = 0; i < px.length; i++) {
			if (px[i] == bg) {
				px[i] = 0;
			}
		}
		b.setPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return b;
	}

	public static Bitmap createColorBitmap(int color) {
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** A white disc with a red north and a blue south needle. */
	public static Bitmap createCompassImage(int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		c.drawCircle(size / 2f, size / 2f, size / 2f, p);
		for (int i = 0; i < 2; i++) {
			Path path = new Path();
			path.moveTo(size / 2f, i == 0 ? size * 0.1f : size * 0.9f);
			path.lineTo(size * 0.4f, size / 2f);
			path.lineTo(size * 0.6f, size / 2f);
			path.close();
			p.setColor(i == 0 ? Color.RED : Color.BLUE);
			c.drawPath(path, p);
		}
		return b;
	}

	public static Bitmap resizeBitmap(Bitmap bmp, float w, float h) {
		return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) w), Math.max(1, (int) h), true);
	}
}
