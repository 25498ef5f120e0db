package com.obvonex.manager;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.robolectric.RuntimeEnvironment;

/** For the earnings, berth and road-gate tests: the login's saved park, and a finger's pull. */
public final class Supervise {

	private Supervise() {
	}

	/** What LoginActivity stores in FIRSTLOGIN for the park it logged in to. */
	public static void login(String parkId, String isBarrierGate) {
		RuntimeEnvironment.getApplication().getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE).edit()
				.putString("parkId", parkId).putString("isBarrierGate", isBarrierGate).commit();
	}

	/** Scrolls the layout's list to its start (or end, up) and drags down from the top (or up from the bottom). */
	public static void pull(ViewGroup layout, boolean up) {
		AbsListView list = (AbsListView) layout.getChildAt(0);
		list.setSelection(up ? list.getCount() - 1 : 0);
		Wait.run(100);
		float from = up ? layout.getHeight() - 5 : 5, to = up ? 5 : layout.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, 100, from + (to - from) * Math.min(i, 5) / 5, 0);
			layout.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
