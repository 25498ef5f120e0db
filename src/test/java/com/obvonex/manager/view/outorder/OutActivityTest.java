/*
 * Robolectric tests of the leave-order screens, run against the stub server after a login for park
 * 1 is posted. They click rows, buttons and dialog buttons, wait for the asynchronous reloads, and
 * check both what the list shows and the order status the server stores.
 */
package com.obvonex.manager.view.outorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.Wait;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.net.HttpClientPost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OutActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		// the lists are the last logged-in park's: log in to park 1 as LoginActivity does
		HttpClientPost.post(RuntimeEnvironment.getApplication().getString(R.string.BaseUrl)
				+ "managementPort_login?parkId=1&exitId=12&password=1212", null);
	}

	/** The pre-leave list pages on a footer click; "确认离场" then "确定" lets an ended order leave; a failed reload keeps one footer; no request thread stays; a recycled row is redrawn whole. */
	@Test
	public void listsAndLeaves() {
		// setup() runs create, start and resume; the controller is kept to pause and resume the
		// screen later.
		ActivityController<OutActivity> c = Robolectric.buildActivity(OutActivity.class).setup();
		OutActivity a = c.get();
		ListView lv = a.findViewById(R.id.listView1_out);
		assertTrue(Wait.until(() -> lv.getVisibility() == View.VISIBLE));
		View row = row(lv, "100027");
		// The order may sit past the first page: each pass clicks the last item, the footer, and
		// waits for the count to grow, for at most four pages more.
		for (int page = 1; row == null && page < 5; page++) {
			int count = lv.getAdapter().getCount();
			lv.performItemClick(lv.getChildAt(count - 1), count - 1, count - 1);
			assertTrue(Wait.until(() -> lv.getAdapter().getCount() > count));
			row = row(lv, "100027");
		}
		row.findViewById(R.id.querenruchang).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要执行该车主的离场申请？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row is found anew on each check, as the reload redraws the list.
		assertTrue(Wait.until(() -> "已离场".equals(button(row(lv, "100027")))));
		assertEquals("04", StubServer.state().order("100027").status);
		// finally clears the offline flag even if the toast never comes, so later tests reach the
		// server.
		StubServer.offline = true;
		try {
			c.pause().resume();
			assertTrue(Wait.until(() -> "网络信号弱或服务器故障".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			StubServer.offline = false;
		}
		// The failed reload must not add a second footer.
		assertEquals(1, lv.getFooterViewsCount());
		assertTrue(Wait.until(() -> Wait.noThreadIn(AllNetBiz.class)));

		// an ended order drawn into the recycled row of an unended one is not greyed
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Both stay -1 until found, so the list needs at least one open and one ended order.
		int open = -1, ended = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			TextView close = rows.getView(i, null, lv).findViewById(R.id.closetime);
			// A bare "结束时间:" (end time) label marks an order with no end time.
			if (close.getText().toString().equals("结束时间:")) {
				open = i;
			} else {
				ended = i;
			}
		}
		// The ended order is drawn into a view first filled for an open one, as ListView reuses
		// rows; its button text must still come out white.
		View recycled = rows.getView(ended, rows.getView(open, null, lv), lv);
		assertEquals(Color.WHITE, ((Button) recycled.findViewById(R.id.querenruchang)).getCurrentTextColor());
		// The activity's timer is cancelled so it does not run on after the test.
		a.timer.cancel();
	}

	/** A plate search finds its order; an overdue one leaves through "已收超期费"; empty input is refused; a new search keeps one footer. */
	@Test
	public void searchesByPlateAndLeavesOverdue() {
		OutSearchActivity a = Robolectric.buildActivity(OutSearchActivity.class).setup().get();
		a.findViewById(R.id.textView2_ss).performClick();
		assertEquals("请输入订单号或者车牌号", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.editText1_chepai)).setText("川AFZBX5");
		a.findViewById(R.id.textView2_ss_chepai).performClick();
		ListView lv = a.findViewById(R.id.listView1_ss);
		assertTrue(Wait.until(() -> lv.getAdapter() != null));
		assertEquals(1, lv.getAdapter().getCount() - 1);
		// Kept so the wait below can tell, by identity, when the second search has installed a new
		// adapter.
		ListAdapter first = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		a.findViewById(R.id.textView2_ss_chepai).performClick();
		assertTrue(Wait.until(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != first));
		assertEquals(1, lv.getFooterViewsCount());
		row(lv, "100029").findViewById(R.id.querenruchang).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The overdue order's dialog is titled "请注意:" (please note), unlike the plain leave
		// confirmation.
		assertEquals("请注意:", shadowOf(ask).getTitle());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> "已离场".equals(button(row(lv, "100029")))));
		assertEquals("04", StubServer.state().order("100029").status);
	}

	private static View row(ListView lv, String id) {
		// Only children laid out by populateItems are searched, so an order outside them gives
		// null.
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(R.id.dingdanID);
			if (t != null && t.getText().toString().equals("订单ID:" + id)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	private static String button(View row) {
		return ((Button) row.findViewById(R.id.querenruchang)).getText().toString();
	}
}
