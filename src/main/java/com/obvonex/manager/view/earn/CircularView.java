/*
 * Draws a 2-pixel anti-aliased outline oval that fills the view, in green unless a color is passed
 * in; changeColor swaps the color and forces a redraw, which lets a reused list row recolor its
 * ring.
 */
package com.obvonex.manager.view.earn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularView extends View {

	private int color;

	public CircularView(Context context, AttributeSet attrs) {
		super(context, attrs);
		color = Color.GREEN;
	}

	public CircularView(Context context) {
		super(context);
		color = Color.GREEN;
	}

	public CircularView(Context context, int color) {
		super(context);
		this.color = color;
	}

	public void changeColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(color);
		circlePaint.setStrokeWidth(2f);
		circlePaint.setStyle(Paint.Style.STROKE);
		// The oval is inset by 2 px on every side so the stroke, which straddles the path, stays
		// inside the bounds: a 40×40 view gets an oval from (2,2) to (38,38).
		Rect rectCircle = new Rect(2, 2, this.getWidth() - 2, this.getHeight() - 2);
		RectF rectCircleF = new RectF(rectCircle);
		canvas.drawOval(rectCircleF, circlePaint);

	}
}
