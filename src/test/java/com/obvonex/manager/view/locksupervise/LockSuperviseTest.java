package com.obvonex.manager.view.locksupervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.Wait;
import com.obvonex.manager.model.entity.LockInformation;
import com.obvonex.manager.model.service.LockStateUpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.device.BbLockPeripheral;
import stub.server.State;
import stub.server.StubServer;

/** The lock list, and raising then lowering each kind of lock (network, BB Bluetooth, BX). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LockSuperviseTest {
	private Application app;
	private LockSuperviseListActivity list;
	private ActivityController<LockPagerActivity> pager;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE).edit().putString("parkId", "1").commit();
		BbLockPeripheral.installAll(app);
	}

	/** Ends the lock screen, and with it its timers. */
	@After
	public void tearDown() {
		if (pager != null) {
			pager.pause().stop().destroy();
		}
	}

	/**
	 * A network lock: the first tap mostly has no server time yet, so the retry prompt sends the raise; then
	 * a lower, and a pull on the list shows the state the server holds.
	 */
	@Test
	public void networkLock() {
		LockPagerActivity a = open("B2-006号车位");
		a.findViewById(R.id.riselock).performClick();
		// unless the time's fetch, started by the tap, wins the race with the tap's own check
		if (!Wait.until(() -> "升锁成功".equals(ShadowToast.getTextOfLatestToast()))) {
			Wait.run(5000);
			assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("靠近车位后重试升锁？", shadowOf(retry).getMessage());
			retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertTrue(Wait.until(() -> "升锁成功".equals(ShadowToast.getTextOfLatestToast())));
		}
		assertEquals("2", StubServer.state().lock("GL01").status);
		lower(a);
		assertEquals("1", StubServer.state().lock("GL01").status);
		pull(list.findViewById(R.id.refresher));
		assertTrue(Wait.until(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("已降下", ((TextView) row("B2-006号车位").findViewById(R.id.status_tv)).getText());
		ImageView full = row("B2-008号车位").findViewById(R.id.child_electric_iv);
		assertEquals(R.drawable.electricquantity100, shadowOf(full.getDrawable()).getCreatedFromResId());
	}

	/** The BB lock is raised and lowered over Bluetooth; each state goes to the server with its battery. */
	@Test
	public void bbBluetoothLock() {
		State.Lock l = StubServer.state().lock("GL02");
		int records = StubServer.state().runningRecords.size();
		LockPagerActivity a = open("B2-007号车位");
		a.findViewById(R.id.riselock).performClick();
		assertTrue(Wait.until(() -> "升锁成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Wait.until(() -> "2".equals(l.status)));
		lower(a);
		assertTrue(Wait.until(() -> "1".equals(l.status)));
		assertEquals(records + 2, StubServer.state().runningRecords.size());
		assertTrue(StubServer.state().runningRecords.get(records + 1).contains("\"power\":\"" + l.battery + "\""));
	}

	/** The BX lock raised with no network: the state is kept and LockStateUpService sends it later. */
	@Test
	public void bxLockStateKeptAndResent() {
		State.Lock l = StubServer.state().lock("GL04");
		LockPagerActivity a = open("B2-008号车位");
		lower(a);
		assertTrue(Wait.until(() -> "1".equals(l.status)));
		StubServer.offline = true;
		try {
			a.findViewById(R.id.riselock).performClick();
			assertTrue(Wait.until(() -> "升锁成功".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(Wait.until(() -> !last().isEmpty()));
		} finally {
			StubServer.offline = false;
		}
		assertEquals("1", l.status);
		Robolectric.buildService(LockStateUpService.class).create();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Wait.until(() -> last().isEmpty()));
		assertEquals("2", l.status);
	}

	/** The server's error code for a lock it cannot reach is shown as its text. */
	@Test
	public void errorCodeShownAsText() {
		LockPagerActivity a = open("B2-009号车位");
		a.findViewById(R.id.riselock).performClick();
		Wait.run(1000);
		a.findViewById(R.id.riselock).performClick();
		assertTrue(Wait.until(() -> "要发送的数据没有收到回执".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The lock fragment in a host activity: a network lower of GL01 reaches the server; the BX lock's connection toast shows. */
	@Test
	public void fragmentInAHostActivity() {
		ActivityController<FragmentActivity> hc = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = hc.get();
		LockInformation gl01 = new LockInformation(), gl04 = new LockInformation();
		gl01.setBrand("1");
		gl01.setLockType("1");
		gl04.setBrand("2");
		gl04.setGroundlockMac("D0:B5:C2:8E:00:04");
		gl04.setBluetoothPassword("20161217");
		LockSuperviseFragment f = LockSuperviseFragment.newInstance("B2", "天府软件园停车场", "006", "GL01", gl01);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		StubServer.state().lock("GL01").status = "2";
		for (int i = 0; i < 3 && !"降锁成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			host.findViewById(R.id.droplock).performClick();
			Wait.run(1000);
		}
		assertEquals("降锁成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StubServer.state().lock("GL01").status);
		// a raise whose result comes while the screen is away is shown on return
		host.findViewById(R.id.riselock).performClick();
		hc.pause();
		assertTrue(Wait.until(() -> "2".equals(StubServer.state().lock("GL01").status)));
		Wait.run(500);
		assertFalse(host.findViewById(R.id.droplock).isEnabled());
		hc.resume();
		assertEquals("升锁成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.findViewById(R.id.droplock).isEnabled());

		LockSuperviseFragment bx = LockSuperviseFragment.newInstance("B2", "天府软件园停车场", "008", "GL04", gl04);
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, bx).commitNow();
		host.findViewById(R.id.riselock).performClick();
		assertTrue(Wait.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null));
		TextView title = ShadowToast.getLatestToast().getView().findViewById(R.id.title);
		assertEquals("温馨提示", title.getText().toString());
		assertEquals("连接成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
	}

	/** Opens the list, then the lock of that berth from its row. */
	private LockPagerActivity open(String berth) {
		list = Robolectric.buildActivity(LockSuperviseListActivity.class).setup().get();
		assertTrue(Wait.until(() -> row(berth) != null));
		row(berth).findViewById(R.id.control_relativelayout).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		pager = Robolectric.buildActivity(LockPagerActivity.class, next).setup();
		return pager.get();
	}

	private static void lower(LockPagerActivity a) {
		a.findViewById(R.id.droplock).performClick();
		assertTrue(Wait.until(() -> "降锁成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	private View row(String berth) {
		ExpandableListView lv = list.findViewById(R.id.lock_eplistview);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(R.id.child_tv_num);
			if (t != null && berth.equals(t.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	private String last() {
		return app.getSharedPreferences("lockstate", Context.MODE_PRIVATE).getString("last", "");
	}

	/**
	 * A finger pulling the list down. The host draws no frames by itself, so the spinner's move into
	 * place is put at its end and one frame is drawn.
	 */
	private static void pull(ViewGroup v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
		for (int i = 0; i < v.getChildCount(); i++) {
			Animation a = v.getChildAt(i).getAnimation();
			if (a != null) {
				a.setStartTime(v.getDrawingTime() - a.getDuration() - 1);
			}
		}
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		v.draw(c);
	}
}
