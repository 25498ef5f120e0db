/*
 * Opens the two desk screens beside a TabActivity and opens each desk's drawer through basic_btn.
 * It then checks the drawer's header, the screen each item starts, and the manager-password dialog
 * that comes before the earnings screen. setUp writes the FIRSTLOGIN and door preferences that the
 * drawer shows, and the Screens rule closes every started activity after each test. Robolectric
 * only records started activities, so opened clears that queue first and reads the one intent the
 * click produced.
 */
package com.obvonex.manager.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.Screens;
import com.obvonex.manager.Wait;
import com.obvonex.manager.view.RoadGateSupervise.RoadGateListActivity;
import com.obvonex.manager.view.earn.EarnActivity;
import com.obvonex.manager.view.earn.ParkingRegulation;
import com.obvonex.manager.view.endandout.EndAndOutActivity;
import com.obvonex.manager.view.home.TabActivity;
import com.obvonex.manager.view.locksupervise.LockSuperviseListActivity;
import com.obvonex.manager.view.login.LoginActivity;
import com.obvonex.manager.view.newandin.NewAndInActivity;
import com.obvonex.manager.view.patrol.ParkMapActivity;
import com.obvonex.manager.view.weiruchang.WeiRuChangActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The desks' drawer: what it shows, the screens it opens, the manager password before the earnings. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	private Application app;
	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// parkName and doorName are the two halves of the "park : door" header checked in the
		// first test.
		app.getSharedPreferences("FIRSTLOGIN", 0).edit().putString("parkId", "1").putString("doorType", "03")
				.putString("parkName", "天府软件园停车场").putString("doorName", "南门进出口").commit();
		app.getSharedPreferences("door", 0).edit().putString("doorId", "13").commit();
	}

	/** The desk (beside the TabActivity holding it), its drawer opened by basic_btn. */
	private Activity drawer(Class<? extends Activity> desk) {
		// TabActivity starts once per test, before the first desk; a second drawer call in the
		// same test reuses it.
		if (screens.none()) {
			screens.start(TabActivity.class, null);
		}
		Activity a = screens.start(desk, null);
		DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		a.findViewById(R.id.basic_btn).performClick();
		// computeScroll is called on each poll to step the drawer's slide, so isDrawerOpen can
		// turn true while the looper idles.
		assertTrue(Wait.until(() -> {
			d.computeScroll();
			return d.isDrawerOpen(GravityCompat.START);
		}));
		return a;
	}

	private Intent opened(Activity a, int item) {
		// Clearing first makes sure the intent read afterwards comes from this click, not from
		// setup or an earlier item.
		shadowOf(app).clearNextStartedActivities();
		a.findViewById(item).performClick();
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null));
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Gives null when no toast has shown; otherwise it reads the text from the message field
		// of the toast's own view.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void bothDesksOpenTheDrawerAndItsItemsOpenTheirScreens() {
		Activity out = drawer(EndAndOutActivity.class);
		assertEquals("天府软件园停车场 : 南门进出口", text(out, R.id.left_door));
		// The version text is "v" followed by characters that are not spaces.
		assertTrue(text(out, R.id.verTv).matches("v\\S+"));

		Activity in = drawer(NewAndInActivity.class);
		assertEquals(LockSuperviseListActivity.class.getName(), opened(in, R.id.LockSupervise).getComponent().getClassName());
		assertEquals(RoadGateListActivity.class.getName(), opened(in, R.id.RoadGateSupervise).getComponent().getClassName());
		assertEquals(ParkingRegulation.class.getName(), opened(in, R.id.jian_guan).getComponent().getClassName());
		assertEquals(WeiRuChangActivity.class.getName(), opened(in, R.id.weiruchang).getComponent().getClassName());
		assertEquals(ParkMapActivity.class.getName(), opened(in, R.id.patrol).getComponent().getClassName());
		assertTrue(app.getSharedPreferences("Data", 0).getString("data", "").contains("berthData"));
		assertFalse(in.isFinishing());
		Intent login = opened(in, R.id.changeid);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The change-account item passes typ 1 to the login screen and finishes the desk.
		assertEquals(1, login.getIntExtra("typ", 0));
		assertTrue(in.isFinishing());
	}

	@Test
	public void earningsOpenOnlyAfterTheManagerPassword() {
		Activity in = drawer(NewAndInActivity.class);
		shadowOf(app).clearNextStartedActivities();
		in.findViewById(R.id.earn).performClick();
		Dialog psw = ShadowDialog.getLatestDialog();
		TextView field = (TextView) psw.findViewById(R.id.manager_password);

		psw.findViewById(R.id.pswdia_sure).performClick();
		// An empty field is refused at once, with no wait.
		assertEquals("请输入密码", toast());
		field.setText("666666");
		psw.findViewById(R.id.pswdia_sure).performClick();
		// A wrong password is refused after the reply: the dialog stays up and nothing is started.
		assertTrue(Wait.until(() -> "密码输入错误".equals(toast())));
		assertTrue(psw.isShowing());
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		field.setText("888888");
		psw.findViewById(R.id.pswdia_sure).performClick();
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(EarnActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(psw.isShowing());

		// a reply that comes after the drawer has left its screen opens nothing
		in.findViewById(R.id.earn).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((TextView) again.findViewById(R.id.manager_password)).setText("888888");
		again.findViewById(R.id.pswdia_sure).performClick();
		FragmentManager fm = ((FragmentActivity) in).getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			if (f instanceof DrawFragment) {
				fm.beginTransaction().remove(f).commitNow();
			}
		}
		Wait.run(1000);
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}
}
