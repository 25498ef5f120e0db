/*
 * Robolectric test of InActivity's pre-enter list, run against StubServer. setUp logs in to park
 * 1, exit 11, with a direct HTTP post, because the lists belong to the last park logged in to. The
 * test then pages the list through its footer, confirms a "新订单" row through the dialog, and checks
 * the order's status on the server. It then makes the server refuse a second confirm, and finally
 * checks the countdown label.
 */
package com.obvonex.manager.view.inorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		// the lists are the last logged-in park's: log in to park 1 as LoginActivity does
		HttpClientPost.post(RuntimeEnvironment.getApplication().getString(R.string.BaseUrl)
				+ "managementPort_login?parkId=1&exitId=11&password=1111", null);
	}

	/** The pre-enter list shows, pages on a footer click, and "确定" on a new order enters it on the server; a refused one keeps one footer. */
	@Test
	public void listsPagesAndEnters() {
		InActivity a = Robolectric.buildActivity(InActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.listView1_in);
		assertTrue(Wait.until(() -> lv.getVisibility() == View.VISIBLE));
		// The adapter count includes the footer, so a first page of ten orders gives a count of
		// 11.
		assertEquals(10, lv.getAdapter().getCount() - 1);
		// Makes the ListView create its child views, so that getChildAt and newOrder can find the
		// rows.
		shadowOf(lv).populateItems();
		// With ten rows, position 10 is the footer; clicking it asks for the next page.
		lv.performItemClick(lv.getChildAt(10), 10, 10);
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() > 11));
		shadowOf(lv).populateItems();
		View row = newOrder(lv);
		// Drops the first five characters of the id label, leaving the id that
		// StubServer.state().order looks up.
		String id = ((TextView) row.findViewById(R.id.dingdanID)).getText().toString().substring(5);
		// The count is captured before the confirm, so the wait below can expect exactly one row
		// fewer.
		int count = lv.getAdapter().getCount();
		row.findViewById(R.id.querenruchang).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要提交该车主的入场请求吗？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() == count - 1));
		assertEquals("车主入场完成!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("02", StubServer.state().order(id).status);

		// another desk entered the next one first: the refusal is shown and one footer stays
		shadowOf(lv).populateItems();
		row = newOrder(lv);
		// The order is set to "02" on the server before the tap, so the server refuses this
		// confirm.
		StubServer.state().order(((TextView) row.findViewById(R.id.dingdanID)).getText().toString().substring(5)).status = "02";
		row.findViewById(R.id.querenruchang).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(() -> ShadowToast.getLatestToast() != null));
		// The refusal must leave a single footer on the list and not add a second one.
		assertEquals(1, lv.getFooterViewsCount());
		// Waits until no AllNetBiz thread is running, so no request from this screen is still open
		// when the timer is checked.
		assertTrue(Wait.until(() -> Wait.noThreadIn(AllNetBiz.class)));
		// the countdown label ticks once a second
		TextView miao = a.findViewById(R.id.textView2_miaos);
		// Matches a two-digit count starting with 2, such as "29秒".
		assertTrue(Wait.until(() -> miao.getText().toString().matches("2\\d秒")));
		// Stops the screen's timer so that it does not keep ticking after the test.
		a.timer.cancel();
	}

	/**
	 * Searches only the child views created so far by populateItems, and returns null when no
	 * row's button reads "新订单".
	 */
	private static View newOrder(ListView lv) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			Button b = lv.getChildAt(i).findViewById(R.id.querenruchang);
			if (b != null && b.getText().toString().equals("新订单")) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}
}
