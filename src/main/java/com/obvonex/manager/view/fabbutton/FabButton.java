/*
 * Builds a round icon button with a spinning progress ring around it, styled from the
 * CircleImageView attributes. The icon and fill colour go to the inner image, and the ring colour
 * tints the ring's progress drawable. Callers toggle the ring with showProgress and dim the circle
 * through setEnabled.
 */
package com.obvonex.manager.view.fabbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvonex.manager.R;

/**
 * 圆形按钮，外圈为进度环：android:src为图标，android:color为圆的颜色，fbb_progressColor为进度环颜色
 */
public class FabButton extends FrameLayout {
	private ImageView circle;
	private ProgressBar ring;

	public FabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.widget_fab_button, this);
		circle = (ImageView) findViewById(R.id.fabbutton_circle);
		ring = (ProgressBar) findViewById(R.id.fabbutton_ring);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		circle.setImageDrawable(a.getDrawable(R.styleable.CircleImageView_android_src));
		GradientDrawable round = new GradientDrawable();
		round.setShape(GradientDrawable.OVAL);
		round.setColor(a.getColor(R.styleable.CircleImageView_android_color, Color.GRAY));
		circle.setBackgroundDrawable(round);
		// mutate gives this ring its own drawable state, so the colour filter does not tint other
		// progress bars that share the same drawable.
		ring.getIndeterminateDrawable().mutate().setColorFilter(
				a.getColor(R.styleable.CircleImageView_fbb_progressColor, Color.BLACK), PorterDuff.Mode.SRC_IN);
		// The TypedArray is recycled only after its last read.
		a.recycle();
	}

	/**
	 * 显示或隐藏进度环
	 */
	public void showProgress(boolean show) {
		ring.setVisibility(show ? VISIBLE : GONE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the circle fades, to 40% opacity when disabled; the ring keeps its look.
		circle.setAlpha(enabled ? 1f : 0.4f);
	}
}
