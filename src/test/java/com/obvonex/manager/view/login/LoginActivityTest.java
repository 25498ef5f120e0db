package com.obvonex.manager.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvonex.manager.R;
import com.obvonex.manager.Wait;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.ParkDoorEntity;
import com.obvonex.manager.model.entity.ParkEntity;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.view.home.TabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.State;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private static final String P1 = "天府软件园停车场", P2 = "春熙路商业停车场";
	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Park 1, 东门入口 and the seeded password open its entrance desk; the next start logs in by itself. */
	@Test
	public void seededPasswordOpensTheDeskAndTheNextStartLogsIn() {
		at(30.5467, 104.0660);
		primeParkList();
		LoginActivity a = open(0);
		assertEquals(Arrays.asList("最近", "定位", P1, "其他", P1, P2), rows(a));
		login(a, 2, 0, "1111");
		Intent desk = shadowOf(app).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), desk.getComponent().getClassName());
		assertEquals("01", desk.getStringExtra("doorType"));
		assertEquals("11", LsUtils.getInstance().getDoorId(app));
		assertTrue(a.isFinishing());

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("1", again.getStringExtra("parkId"));
		assertEquals("东门入口", again.getStringExtra("doorName"));
		assertTrue(next.isFinishing());
	}

	/** Empty and wrong passwords say so, open nothing and save no door (here with no park cache: the splash could not fetch it). */
	@Test
	public void emptyAndWrongPasswordsSaySo() {
		at(30.5467, 104.0660);
		LoginActivity a = open(0);
		assertEquals(Arrays.asList("最近", "定位", P1, "其他"), rows(a));
		login(a, 2, 1, "");
		assertEquals("请输入登录口令", toast());
		login(a, 2, 1, "1111");
		assertTrue(Wait.until(() -> "口令不正确".equals(toast())));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", LsUtils.getInstance().getDoorId(app));
	}

	/** Far from every park the located list stays empty after its retries, and the other parks come from the whole list. */
	@Test
	public void farFromParksOnlyTheOtherGroupHasParks() {
		at(39.9, 116.4);
		LoginActivity a = open(0);
		assertEquals(Arrays.asList("最近", "定位", "其他", P1, P2), rows(a));
	}

	/** An empty park list is not kept: after it, 重新获取列表 asks the server again and gets the parks. */
	@Test
	public void anEmptyParkListIsAskedForAgain() {
		at(39.9, 116.4);
		State s = StubServer.state();
		List<State.Park> parks = s.parks;
		LoginActivity a;
		s.parks = new ArrayList<State.Park>();
		try {
			a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			TextView button = a.findViewById(R.id.login_btn);
			assertTrue(Wait.until(() -> "重新获取列表".equals(button.getText().toString())));
		} finally {
			s.parks = parks;
		}
		a.findViewById(R.id.login_btn).performClick();
		Spinner spinner = a.findViewById(R.id.park_spinner);
		assertTrue(Wait.until(() -> spinner.getAdapter() != null));
		assertEquals(Arrays.asList("最近", "定位", "其他", P1, P2), rows(a));
	}

	/** The recent group keeps the last three parks logged in to, without repeats. */
	@Test
	public void recentParksAreCappedAtThreeWithoutRepeats() {
		at(30.5467, 104.0660);
		primeParkList();
		List<ParkEntity> recent = new ArrayList<ParkEntity>();
		for (String name : new String[] { "甲", "乙", P2 }) {
			ArrayList<ParkDoorEntity> doors = new ArrayList<ParkDoorEntity>();
			doors.add(new ParkDoorEntity("01", name + "1", "门"));
			recent.add(new ParkEntity(name.equals(P2) ? "2" : name, name, doors));
		}
		app.getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE).edit()
				.putString("logindata", new Gson().toJson(recent)).commit();
		LoginActivity a = open(1);
		assertEquals(Arrays.asList("最近", "甲", "乙", P2, "定位", P1, "其他", P1, P2), rows(a));
		login(a, 5, 0, "1111");
		assertEquals(Arrays.asList("最近", "乙", P2, P1, "定位", P1, "其他", P1, P2), rows(open(1)));
		login(open(1), 5, 0, "1111");
		assertEquals(Arrays.asList("最近", "乙", P2, P1, "定位", P1, "其他", P1, P2), rows(open(1)));
	}

	/** With no location the screen retries, then says so and offers to fetch the list again. */
	@Test
	public void noLocationFixSaysSo() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(Wait.until(() -> "定位失败,请检查网络或权限!".equals(toast())));
		TextView button = a.findViewById(R.id.login_btn);
		assertTrue(Wait.until(() -> "重新获取列表".equals(button.getText().toString())));
	}

	/** A password is sent as typed, "+" and "&" included. */
	@Test
	public void passwordWithPlusAndAmpersandLogsIn() {
		State.Door door = StubServer.state().park("1").doors.get(0);
		door.password = "13+1&3";
		try {
			at(30.5467, 104.0660);
			login(open(0), 2, 0, "13+1&3");
			assertEquals(TabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		} finally {
			door.password = "1111";
		}
	}

	private void at(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The whole park list, cached as the splash does. */
	private void primeParkList() {
		new AllDataAchieve().saveAllParkBiz(app.getString(R.string.BaseUrl) + "carparkPort_getCarpark", app);
		assertTrue(Wait.until(() -> !LsUtils.getInstance().getAllParkData(app).isEmpty()));
	}

	private LoginActivity open(int typ) {
		Intent i = new Intent(app, LoginActivity.class).putExtra("typ", typ);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		Spinner parks = a.findViewById(R.id.park_spinner);
		assertTrue(Wait.until(() -> parks.getAdapter() != null));
		return a;
	}

	/** The park spinner's rows: group titles and park names. */
	private static List<String> rows(LoginActivity a) {
		Spinner parks = a.findViewById(R.id.park_spinner);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < parks.getAdapter().getCount(); i++) {
			ParkEntity p = (ParkEntity) parks.getAdapter().getItem(i);
			rows.add(p.getType() == ParkEntity.park_item_type.title ? p.getTitlename() : p.getParkName());
		}
		return rows;
	}

	/** Picks the park row and the door, types the password and taps 登录; waits while the server answers. */
	private static void login(LoginActivity a, int park, int door, String psw) {
		Spinner parks = a.findViewById(R.id.park_spinner), doors = a.findViewById(R.id.door_spinner);
		parks.setSelection(park);
		assertTrue(Wait.until(() -> doors.getAdapter() != null));
		doors.setSelection(door);
		Wait.run(300);
		((TextView) a.findViewById(R.id.login_password)).setText(psw);
		a.findViewById(R.id.login_btn).performClick();
		Wait.until(() -> a.isFinishing() || toast() != null);
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}
}
