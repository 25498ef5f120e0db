/*
 * Checks park 1's earnings screens against the stub server's monthly figures. open() builds
 * EarnActivity and waits for its expandable adapter, whose groups are years and whose children are
 * months. Rows are found by reading group headers and child months, not by fixed positions. One
 * month is followed from its row, through the recorded intent, to EarnDetailsActivity. A park id
 * the server does not know brings up the reload dialog.
 */
package com.obvonex.manager.view.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.Supervise;
import com.obvonex.manager.Wait;
import com.obvonex.manager.model.entity.ClientParkProfitItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import stub.server.State;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EarnTest {

	@Before
	public void setUp() {
		StubServer.start();
		Supervise.login("1", "1");
	}

	private static ExpandableListView open() {
		EarnActivity a = Robolectric.buildActivity(EarnActivity.class).setup().get();
		ExpandableListView list = a.findViewById(R.id.expandablelistview);
		assertTrue(Wait.until(() -> list.getExpandableListAdapter() != null));
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The earnings: the month two months back shows the server's settled totals, and its breakdown opens. */
	@Test
	public void monthOpensItsBreakdown() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -2);
		State s = StubServer.state();
		State.MonthStat m = null;
		for (State.MonthStat x : s.monthStats) {
			// Takes the last stat for park 1 with month offset -2, the same month as c.
			m = x.park.equals("1") && x.month == -2 ? x : m;
		}
		ExpandableListView list = open();
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		int g = 0, k = 0;
		// Walks the groups until the header reads the year, then walks the children until getMonth
		// matches. getMonth is not zero-padded, and Calendar.MONTH counts from zero, so March is
		// "3".
		while (!text(ad.getGroupView(g, false, null, list), R.id.textView1).equals(c.get(Calendar.YEAR) + "年")) {
			g++;
		}
		while (!((ClientParkProfitItem) ad.getChild(g, k)).getMonth().equals(c.get(Calendar.MONTH) + 1 + "")) {
			k++;
		}
		View row = ad.getChildView(g, k, false, null, list);
		assertEquals("总临停车数量:" + m.temLe + "辆", text(row, R.id.textView2));
		assertEquals("总订单收益:" + m.money + "元", text(row, R.id.textView5));

		list.expandGroup(g);
		Wait.run(100);
		// The child's flat position minus the first visible position gives its index among the
		// list's child views: flat 5 with first visible 2 gives view 3.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, k));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The date extra is the year, the unpadded month and day 1.
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-1", next.getStringExtra("date"));

		View d = Robolectric.buildActivity(EarnDetailsActivity.class, next).setup().get().getWindow().getDecorView();
		assertTrue(Wait.until(() -> !text(d, R.id.textView8).isEmpty()));
		State.Park p = s.park("1");
		assertEquals(m.carNum + "笔", text(d, R.id.textView1));
		assertEquals(m.overTimeNum + "笔", text(d, R.id.textView5));
		assertEquals(m.income + "元", text(d, R.id.textView8));
		// The share is shown in tenths: 0.7 gives "7".
		assertEquals("物业" + Math.round(p.propertyShare * 10) + "成收益:", text(d, R.id.property_title));
		// Rounded to two decimals: money 123.456 with share 0.7 gives 86.4192, which becomes
		// 8641.92, then 8642, then 86.42.
		assertEquals(Math.round(m.money * p.propertyShare * 100) / 100.0 + "元", text(d, R.id.textView9));
		assertEquals(s.owners.size() + "个", text(d, R.id.textView10));
	}

	/** Every month from PrefitStartTime on, once, newest first under its year; a year sums its months. */
	@Test
	public void yearsGroupAndSumTheirMonths() {
		ExpandableListView list = open();
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		Calendar c = Calendar.getInstance();
		int months = 0;
		// c steps back one month for each child, so the groups must run newest first and every
		// month must appear exactly once.
		for (int g = 0; g < ad.getGroupCount(); g++) {
			View head = ad.getGroupView(g, false, null, list);
			assertEquals(c.get(Calendar.YEAR) + "年", text(head, R.id.textView1));
			long cars = 0;
			double profit = 0;
			for (int k = 0; k < ad.getChildrenCount(g); k++, months++) {
				ClientParkProfitItem item = (ClientParkProfitItem) ad.getChild(g, k);
				assertEquals(c.get(Calendar.MONTH) + 1 + "", item.getMonth());
				c.add(Calendar.MONTH, -1);
				cars += item.getAllTmp() + item.getAllOrders();
				profit += item.getAllTmpProfit() + item.getAllOrderProfit();
			}
			assertEquals("停车总数:" + cars + "辆", text(head, R.id.textView2));
			// profit is a double joined into a string, so a whole sum is expected as, for example,
			// "1500.0".
			assertEquals("总收益:" + profit + "元", text(head, R.id.textView3));
		}
		String[] from = RuntimeEnvironment.getApplication().getString(R.string.PrefitStartTime).split("-");
		Calendar now = Calendar.getInstance();
		// Counts months inclusively. If the start is month 11 of year Y and now is February of Y+1
		// (MONTH 1), then 12 + 1 + 2 - 11 gives 4.
		assertEquals((now.get(Calendar.YEAR) - Integer.parseInt(from[0])) * 12 + now.get(Calendar.MONTH) + 2
				- Integer.parseInt(from[1]), months);
	}

	/** A park the server does not know: the reload dialog, whose 关闭 leaves the screen; a screen gone with its dialog up does not hide the next one's. */
	@Test
	public void failureOffersReload() {
		Supervise.login("999", "1");
		ActivityController<EarnActivity> gone = Robolectric.buildActivity(EarnActivity.class).setup();
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		// The first screen is destroyed while its dialog shows. The reset means the latest dialog
		// found next can only be the second screen's.
		gone.pause().stop().destroy();
		ShadowAlertDialog.reset();
		EarnActivity a = Robolectric.buildActivity(EarnActivity.class).setup().get();
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请重新加载内容", shadowOf(dialog).getMessage().toString());
		// The positive button both closes the dialog and finishes the screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> !dialog.isShowing() && a.isFinishing()));
	}
}
