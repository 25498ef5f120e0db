/*
 * Robolectric tests of the entrance and exit desks, order search, not-entered orders and the app
 * update, all run against StubServer's shared State. login writes the preferences that a real
 * login leaves behind. desk then opens TabActivity through the Screens rule, and tab starts the
 * activity named by the current tab's intent. The list helpers build rows with adapter.getView, so
 * they do not depend on layout. Tests that change State.pageSize or the static ShadowMediaPlayer
 * hooks put them back in finally blocks, because the server state is shared.
 */
package com.obvonex.manager.view.newandin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.Screens;
import com.obvonex.manager.Wait;
import com.obvonex.manager.model.adapter.endAndOutListAdapter;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.model.service.UpdataService;
import com.obvonex.manager.view.endandout.EndAndOutActivity;
import com.obvonex.manager.view.home.TabActivity;
import com.obvonex.manager.view.serch.SerchActivity;
import com.obvonex.manager.view.serch.WeiRuChangSerchActivity;
import com.obvonex.manager.view.weiruchang.WeiRuChangActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.State;
import stub.server.StubServer;

/** The desks, order search, not-entered orders and the update against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DesksTest {
	private Application app;
	/**
	 * The server state: expected values are read from it, and some tests change it directly to
	 * steer the server.
	 */
	private State s;
	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		StubServer.start();
		s = StubServer.state();
		app = RuntimeEnvironment.getApplication();
	}

	/** Logged in at park 1, door doorId of the type, as login leaves it. */
	private void login(String doorId, String doorType) {
		// Mode 0 is Context.MODE_PRIVATE. The park and door type go under FIRSTLOGIN and the door
		// id under "door".
		app.getSharedPreferences("FIRSTLOGIN", 0).edit().putString("parkId", "1").putString("doorType", doorType).commit();
		app.getSharedPreferences("door", 0).edit().putString("doorId", doorId).commit();
	}

	/** TabActivity opened as login opens it. */
	private TabActivity desk(String doorId, String doorType) {
		login(doorId, doorType);
		return screens.start(TabActivity.class, null);
	}

	/** The activity of the shown tab, started from the tab's intent. */
	private <T extends Activity> T tab(TabActivity tab, Class<T> type) {
		// Reads the intent of the tab spec currently shown, and checks that it names the expected
		// activity before starting it.
		Intent intent = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return screens.start(type, intent);
	}

	private static int rows(ListView list) {
		// Returns -1 while the list is hidden or has no adapter, so waits that compare with a real
		// count stay false until the list shows. Footers are subtracted, so only order rows are
		// counted.
		return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getCount() - list.getFooterViewsCount() : -1;
	}

	private static String footer(ListView list) {
		// Assumes that the last adapter position is the footer and that it has an R.id.update
		// text.
		return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.update)).getText().toString();
	}

	/** The row showing the order (its id in idView), or null. */
	private static View row(ListView list, int idView, String order) {
		// Builds each row again with a null convertView, and returns the first row whose idView
		// text equals the order id.
		for (int i = 0; i < rows(list); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(idView)).getText().toString().equals(order)) {
				return v;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Scrolls the footer into view and ends the scroll, as a user's fling does. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		assertTrue(Wait.until(() -> list.getLastVisiblePosition() == list.getCount() - 1));
		// No real fling happens here, so the scroll listener stored on the list is called by
		// reflection with the idle state a fling would end in.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.message);
	}

	private int count(String status, String plate) {
		int n = 0;
		for (State.Order o : s.orders) {
			// An empty plate matches every plate, so count(status, "") counts all park 1 orders
			// with that status.
			n += o.park.equals("1") && o.status.equals(status) && o.plate.contains(plate) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void entranceDeskConfirmsEntranceAndTheRadioBarOpensTheExitDesk() {
		// Door 13 of type "03" shows the tab bar; door 12 of type "02" below hides it.
		TabActivity tab = desk("13", "03");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.main_tab).getVisibility());
		NewAndInActivity in = tab(tab, NewAndInActivity.class);
		ListView list = (ListView) in.findViewById(R.id.basic_listView);
		assertTrue(Wait.until(() -> row(list, R.id.item_orderid, "100010") != null));
		assertEquals("确认入场", text(row(list, R.id.item_orderid, "100010"), R.id.item_btn));

		row(list, R.id.item_orderid, "100010").findViewById(R.id.item_btn).performClick();
		assertTrue(Wait.until(() -> "入场成功".equals(toast())));
		assertEquals("02", s.order("100010").status);
		assertEquals("13", s.order("100010").inDoor);
		// An entered order must drop out of the list as soon as it is confirmed.
		assertEquals(null, row(list, R.id.item_orderid, "100010"));

		tab.findViewById(R.id.radio_button1).performClick();
		EndAndOutActivity out = tab(tab, EndAndOutActivity.class);
		ListView outList = (ListView) out.findViewById(R.id.basic_listView);
		assertTrue(Wait.until(() -> rows(outList) > 0));
		assertEquals("确认离场", text(outList.getAdapter().getView(0, null, outList), R.id.item_btn));
	}

	@Test
	public void exitDeskLeavesAtOnceOrAfterTheOvertimeCash() {
		TabActivity tab = desk("12", "02");
		assertEquals(View.GONE, tab.findViewById(R.id.main_tab).getVisibility());
		EndAndOutActivity out = tab(tab, EndAndOutActivity.class);
		ListView list = (ListView) out.findViewById(R.id.basic_listView);
		// Waits for 100032 so that the list is known to be loaded before 100030 is tapped.
		assertTrue(Wait.until(() -> row(list, R.id.endandoutitem_orderid, "100032") != null));

		// Order 100030 leaves at once with no cash dialog; the server records status "04" and out
		// door 12.
		row(list, R.id.endandoutitem_orderid, "100030").findViewById(R.id.item_btn).performClick();
		assertTrue(Wait.until(() -> "操作成功!".equals(toast())));
		assertEquals("04", s.order("100030").status);
		assertEquals("12", s.order("100030").outDoor);
		assertEquals(null, row(list, R.id.endandoutitem_orderid, "100030"));

		// 75 minutes past the booked end: two started hours at 5 yuan
		ShadowToast.reset();
		row(list, R.id.endandoutitem_orderid, "100032").findViewById(R.id.item_btn).performClick();
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yushishiijan) != null));
		Dialog cash = ShadowDialog.getLatestDialog();
		assertEquals("逾时 1小时15分钟，应补交现金10.00元", text(cash.getWindow().getDecorView(), R.id.yushishiijan));
		// The order stays "03" on the server while the dialog is open; only the confirm moves it
		// to "04".
		assertEquals("03", s.order("100032").status);
		cash.findViewById(R.id.cashdia_sure).performClick();
		assertTrue(Wait.until(() -> "操作成功!".equals(toast())));
		assertEquals("04", s.order("100032").status);
		// The cash is stored in fen: 10.00 yuan is 1000.
		assertEquals(1000, s.order("100032").cash);
		assertEquals(null, row(list, R.id.endandoutitem_orderid, "100032"));
	}

	@Test
	public void searchFromTheExitDeskFindsThePlateAndLeaves() {
		EndAndOutActivity out = tab(desk("12", "02"), EndAndOutActivity.class);
		out.findViewById(R.id.basic_serch).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// A search opened from the exit desk carries type "03".
		assertEquals("03", intent.getStringExtra("type"));
		SerchActivity serch = screens.start(SerchActivity.class, intent);
		assertEquals("已结束搜索", text(serch.getWindow().getDecorView(), R.id.serch_title));
		ListView list = (ListView) serch.findViewById(R.id.serch_list);
		((TextView) serch.findViewById(R.id.editText1)).setText("川A4G371");
		serch.findViewById(R.id.button1_ser).performClick();
		assertTrue(Wait.until(() -> rows(list) == 1));
		View row = row(list, R.id.endandoutitem_orderid, "100035");
		assertEquals("川A4G371", text(row, R.id.endandoutitem_licenseNum));

		row.findViewById(R.id.item_btn).performClick();
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.outdialog_cash) != null));
		Dialog cash = ShadowDialog.getLatestDialog();
		// Five minutes over still costs one started hour. The message then carries no amount, and
		// the 5.00 is shown in its own field.
		assertEquals("逾时 5分钟，应补交现金", text(cash.getWindow().getDecorView(), R.id.yushishiijan));
		assertEquals("5.00", text(cash.getWindow().getDecorView(), R.id.outdialog_cash));
		cash.findViewById(R.id.cashdia_sure).performClick();
		// Waits for both the toast and the emptied list, because the row goes away only after the
		// server answers.
		assertTrue(Wait.until(() -> "操作成功!".equals(toast()) && rows(list) == 0));
		assertEquals("04", s.order("100035").status);
	}

	@Test
	public void notEnteredOrdersPageAndTheirSearchFindsAPlate() {
		int size = s.pageSize;
		// With five per page, ten rows take two pages and the last scroll brings every "05" order.
		// The finally block restores the size for the other tests.
		s.pageSize = 5;
		try {
			login("13", "03");
			WeiRuChangActivity a = screens.start(WeiRuChangActivity.class, null);
			ListView list = (ListView) a.findViewById(R.id.weiruchang_listView);
			assertTrue(Wait.until(() -> rows(list) == 5 && footer(list).equals("加载更多")));
			scrollToEnd(list);
			assertTrue(Wait.until(() -> rows(list) == 10 && footer(list).equals("加载更多")));
			scrollToEnd(list);
			assertTrue(Wait.until(() -> rows(list) == count("05", "") && footer(list).equals("已到最后一页")));
			// The amount shown is in yuan with two decimals and 元.
			assertEquals("10.00元", text(row(list, R.id.weiruchangitem_orderid, "100047"), R.id.weiruchangitem_pay));

			a.findViewById(R.id.weiruchang_serch).performClick();
			Activity serch = screens.start(WeiRuChangSerchActivity.class, shadowOf(app).getNextStartedActivity());
			ListView found = (ListView) serch.findViewById(R.id.weiruchangserch_list);
			((TextView) serch.findViewById(R.id.weiruchangserch_editText)).setText("川AK9SZJ");
			serch.findViewById(R.id.weiruchangserch_ser).performClick();
			// An exact plate gives one row and the last-page footer, "川A" fills a first page of
			// five with more to load, and an unknown plate ends in the no-result toast.
			assertTrue(Wait.until(() -> rows(found) == 1 && footer(found).equals("已到最后一页")));
			assertEquals("川AK9SZJ", text(row(found, R.id.weiruchangitem_orderid, "100047"), R.id.weiruchangitem_licenseNum));
			((TextView) serch.findViewById(R.id.weiruchangserch_editText)).setText("川A");
			serch.findViewById(R.id.weiruchangserch_ser).performClick();
			assertTrue(Wait.until(() -> rows(found) == 5 && footer(found).equals("加载更多")));
			((TextView) serch.findViewById(R.id.weiruchangserch_editText)).setText("川Z00000");
			serch.findViewById(R.id.weiruchangserch_ser).performClick();
			assertTrue(Wait.until(() -> "没有搜到结果".equals(toast())));
		} finally {
			s.pageSize = size;
		}
	}

	@Test
	public void updateDialogStartsTheDownloadOfThePackage() throws Exception {
		TabActivity tab = desk("11", "01");
		tab(tab, NewAndInActivity.class);
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(dialog).getTitle().toString());
		assertEquals(s.appVersion.content, shadowOf(dialog).getMessage().toString());

		// Clears earlier services, so the next one started can only come from the dialog's button.
		shadowOf(app).clearStartedServices();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedService() != null));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdataService.class.getName(), start.getComponent().getClassName());
		// Robolectric does not run started services, so the service is created and given the
		// command here with startId 1.
		Robolectric.buildService(UpdataService.class, start).create().startCommand(0, 1);
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Downloads the same file from the server URL and compares it byte for byte with the file
		// passed to the install intent.
		byte[] offered = new URL(app.getString(R.string.BaseUrl) + s.appVersion.file).openStream().readAllBytes();
		assertTrue(Arrays.equals(offered, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	/** Paging codes 8 → (timer) 1 → 3 on the new-order tab; the new-order sound only when the first page grew. */
	@Test
	public void newOrderTabPagesAfterARefreshAndSoundsOnlyForMoreOrders() {
		int size = s.pageSize, n = count("01", "");
		int[] players = { 0 };
		// Gives every media source a 200 ms duration so players can be prepared; the create
		// listener counts how many players are made.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
		try {
			// A page as large as all "01" orders puts every one of them on the first page, with
			// the footer "最后一页".
			s.pageSize = n;
			login("13", "03");
			NewAndInActivity in = screens.start(NewAndInActivity.class, null);
			ListView list = (ListView) in.findViewById(R.id.basic_listView);
			assertTrue(Wait.until(() -> rows(list) == n && footer(list).equals("最后一页")));
			assertEquals(2, players[0]);
			// One less per page makes the reload triggered by message 10 stop one row short and
			// offer more.
			s.pageSize = n - 1;
			in.handler.sendEmptyMessage(10);
			assertTrue(Wait.until(() -> rows(list) == n - 1 && footer(list).equals("加载更多")));
			scrollToEnd(list);
			assertTrue(Wait.until(() -> rows(list) == n && footer(list).equals("最后一页")));
			// The page after the reload brings back the same number of orders, and no new player
			// is made.
			assertEquals(2, players[0]);
		} finally {
			s.pageSize = size;
			ShadowMediaPlayer.resetStaticState();
		}
	}

	/** A new search pages again, its first page offering more, after an earlier one reached its last page. */
	@Test
	public void searchPagesAgainAfterANewSearch() {
		// n is the number of "02" orders whose plate contains "川A". A page of n - 1 leaves exactly
		// one row for the second page, which needs n to be at least 2.
		int size = s.pageSize, n = count("02", "川A");
		login("13", "03");
		Intent intent = new Intent(app, SerchActivity.class).putExtra("type", "02");
		SerchActivity serch = screens.start(SerchActivity.class, intent);
		ListView list = (ListView) serch.findViewById(R.id.serch_list);
		((TextView) serch.findViewById(R.id.editText1)).setText("川A");
		try {
			s.pageSize = n - 1;
			// The second search must start from page one again, even though the first search
			// reached its last page.
			for (int i = 0; i < 2; i++) {
				serch.findViewById(R.id.button1_ser).performClick();
				assertTrue(Wait.until(() -> rows(list) == n - 1 && footer(list).equals("加载更多")));
				scrollToEnd(list);
				assertTrue(Wait.until(() -> rows(list) == n && footer(list).equals("已到最后一页")));
			}
		} finally {
			s.pageSize = size;
		}
	}

	/** Amounts arrive in fen and show as yuan; overtime arrives in ms and shows as hours and minutes; the alert's old player is released. */
	@Test
	public void exitRowsShowYuanAndOvertimeMinutes() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		login("13", "03");
		EndAndOutActivity out = screens.start(EndAndOutActivity.class, null);
		ListView list = (ListView) out.findViewById(R.id.basic_listView);
		assertTrue(Wait.until(() -> row(list, R.id.endandoutitem_orderid, "100034") != null));
		// Two players have been made, and the first must already be released when the list shows.
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		// Removes the player hooks so they do not carry over into later tests.
		ShadowMediaPlayer.resetStaticState();
		View ended = row(list, R.id.endandoutitem_orderid, "100034");
		assertEquals("2小时20分钟", text(ended, R.id.endandoutitem_pasTime));
		assertEquals("15.00元", text(ended, R.id.endandoutitem_pay));
		assertEquals("15.00元", text(ended, R.id.endandoutitem_cash));

		// Switches the exit list to the orders that have already left, whose button is disabled.
		out.findViewById(R.id.basic_righttv).performClick();
		assertTrue(Wait.until(() -> row(list, R.id.endandoutitem_orderid, "100037") != null));
		View left = row(list, R.id.endandoutitem_orderid, "100037");
		assertEquals("已离场", text(left, R.id.item_btn));
		assertFalse(left.findViewById(R.id.item_btn).isEnabled());
		assertEquals("10分钟", text(left, R.id.endandoutitem_pasTime));
		assertEquals("5.00元", text(left, R.id.endandoutitem_cash));

		// a recycled row bound to an order without its out time dials that order's phone
		ArrayList<OrderEntity> two = new ArrayList<OrderEntity>();
		// The two orders differ in the field that the second leaves empty and in their phone
		// numbers.
		two.add(new OrderEntity("1", "", "", "川A11111", "0", "0", "", "60000", "120000", "", "0", "0", "13011111111", "", "", ""));
		two.add(new OrderEntity("2", "", "", "川A22222", "0", "0", "", "60000", "", "", "0", "0", "13022222222", "", "", ""));
		endAndOutListAdapter rows = new endAndOutListAdapter(out, two, "04", "ENDANDOUT");
		// Row 1 reuses row 0's view as its convertView, so the tap must dial the second order's
		// number and not the first's.
		rows.getView(1, rows.getView(0, null, list), list).findViewById(R.id.endandoutitem_phone).performClick();
		assertEquals("tel:13022222222", shadowOf(out).getNextStartedActivity().getDataString());
	}
}
