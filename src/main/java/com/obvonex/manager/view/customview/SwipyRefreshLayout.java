package com.obvonex.manager.view.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvonex.manager.R;

/**
 * Pull to refresh at the top and at the bottom of its one child (a list). A drag down while the
 * child shows its first row, or a drag up while it shows its last row, longer than REFRESH_DP
 * calls onRefresh with TOP or BOTTOM; the XML attr direction (top, bottom, both; TOP when absent)
 * says which of the two are allowed. A small spinner shows at that edge while refreshing. No pull
 * starts while disabled or refreshing.
 */
public class SwipyRefreshLayout extends ViewGroup {
	private static final int REFRESH_DP = 64;

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	private SwipyRefreshLayoutDirection direction;
	private OnRefreshListener listener;
	private View target;
	private ProgressBar progress;
	private boolean refreshing;
	/** The edge of the running refresh, or of the last one. */
	private SwipyRefreshLayoutDirection side;
	/** The pull under way, null when none. */
	private SwipyRefreshLayoutDirection pull;
	private float downY;
	private int touchSlop;
	private float refreshDistance;

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
		direction = SwipyRefreshLayoutDirection.getFromInt(a.getInt(
				R.styleable.SwipyRefreshLayout_direction, 0));
		a.recycle();
		side = direction == SwipyRefreshLayoutDirection.BOTTOM ? SwipyRefreshLayoutDirection.BOTTOM
				: SwipyRefreshLayoutDirection.TOP;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = REFRESH_DP * getResources().getDisplayMetrics().density;
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		target = getChildAt(0);
		// Added after the child, so the spinner is drawn over the list.
		addView(progress);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setColorSchemeColors(int... colors) {
		progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || target == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = null;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(ev.getY() - downY);
			break;
		}
		return pull != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || target == null) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing below took the touch: follow it here.
			downY = ev.getY();
			pull = null;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(dy);
			break;
		case MotionEvent.ACTION_UP:
			SwipyRefreshLayoutDirection d = pull;
			pull = null;
			if (d == SwipyRefreshLayoutDirection.TOP && dy > refreshDistance
					|| d == SwipyRefreshLayoutDirection.BOTTOM && -dy > refreshDistance) {
				side = d;
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh(d);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pull = null;
			break;
		}
		return true;
	}

	/** A pull starts past the touch slop, towards an allowed edge the child cannot scroll to. */
	private void startPull(float dy) {
		if (pull != null) {
			return;
		}
		if (dy > touchSlop && direction != SwipyRefreshLayoutDirection.BOTTOM
				&& !target.canScrollVertically(-1)) {
			pull = SwipyRefreshLayoutDirection.TOP;
		} else if (dy < -touchSlop && direction != SwipyRefreshLayoutDirection.TOP
				&& !target.canScrollVertically(1)) {
			pull = SwipyRefreshLayoutDirection.BOTTOM;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
					- getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
		measureChild(progress, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft()
					+ target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
		}
		int w = progress.getMeasuredWidth();
		int h = progress.getMeasuredHeight();
		int x = (getWidth() - w) / 2;
		int y = side == SwipyRefreshLayoutDirection.BOTTOM ? getHeight() - getPaddingBottom() - h
				: getPaddingTop();
		progress.layout(x, y, x + w, y + h);
	}
}
