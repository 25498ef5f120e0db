// Stand-in for the qixin tools library's widget.DashedLine (not served): a view that draws a grey
// dashed horizontal line through its middle.
package com.tools.and.utils.from.qixin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		paint.setPathEffect(new DashPathEffect(new float[] { 8, 6 }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		canvas.drawLine(0, y, getWidth(), y, paint);
	}
}
