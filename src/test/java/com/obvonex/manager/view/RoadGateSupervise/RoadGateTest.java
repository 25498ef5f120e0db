/*
 * Drives the road-gate screens for park 1 against the stub server and checks every list against
 * the server's own gate records. The visits helper rebuilds the expected order straight from
 * StubServer.state(), and the two plate helpers render a list row and a record into the same
 * "车牌号：" text, so the two sides can be compared row by row. Replies come from background threads,
 * so each check waits on the main looper with Wait.until rather than asserting at once. Tests that
 * empty or add to the shared State put it back in finally blocks, so a failed assert does not
 * leave changed records for the tests after it.
 */
package com.obvonex.manager.view.RoadGateSupervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.Supervise;
import com.obvonex.manager.Wait;
import com.obvonex.manager.view.customview.SwipyRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import stub.server.State;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoadGateTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		// Park "1" with isBarrierGate "1" is the gated park whose records the lists load;
		// noGateShowsText overwrites this with a park that has no gates.
		Supervise.login("1", "1");
	}

	/** Park 1's gate records, entries by entry time or exits by exit time, newest first. */
	private static List<State.Visit> visits(boolean in) {
		List<State.Visit> list = new ArrayList<State.Visit>();
		for (State.Visit v : StubServer.state().gate) {
			// The entry list keeps all of park 1's records; the exit list drops those with a null
			// out, which would otherwise throw when the comparator below unboxes them.
			if (v.park.equals("1") && (in || v.out != null)) {
				list.add(v);
			}
		}
		// Reversed so the newest record comes first, in the same order the screen lists its rows.
		list.sort(Comparator.comparingLong((State.Visit v) -> in ? v.in : v.out).reversed());
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String plate(ListView list, int i) {
		// Builds a fresh row view for position i, so rows past the visible part of the list can be
		// read without scrolling to them.
		return text(list.getAdapter().getView(i, null, list), R.id.CarId);
	}

	private static String plate(State.Visit v) {
		// Needs a plate of at least two characters: "川ADJAES" gives "车牌号：川A · DJAES". That is why
		// the one-character plate in emptyTabThenRecordsShow has its expected text written out by
		// hand.
		return "车牌号：" + v.plate.substring(0, 2) + " · " + v.plate.substring(2);
	}

	/** Road gates with their paging: entries page by page to the last (across leaving and coming back); exits from their first page. */
	@Test
	public void entriesPageThenExits() {
		// The controller is kept so the screen can be paused and resumed partway through the
		// paging.
		ActivityController<RoadGateListActivity> ctl = Robolectric.buildActivity(RoadGateListActivity.class).setup();
		RoadGateListActivity a = ctl.get();
		ListView list = a.findViewById(R.id.RoadGateListView);
		SwipyRefreshLayout refresh = a.findViewById(R.id.RoadRefresh);
		List<State.Visit> in = visits(true), out = visits(false);
		assertTrue(Wait.until(() -> list.getCount() == 10));
		assertEquals(plate(in.get(0)), plate(list, 0));
		// With 23 entries, n takes 20 and then 30, and want is 20 and then 23, so the final pull
		// brings the short last page; the loop ends once n reaches in.size() + 10.
		for (int n = 20; n < in.size() + 10; n += 10) {
			int want = Math.min(n, in.size());
			Supervise.pull(refresh, true);
			assertTrue(Wait.until(() -> list.getCount() == want));
			if (n == 20) {
				// After the second page the screen leaves and comes back; the next pull must still
				// add the third page rather than start again from the first.
				ctl.pause().resume();
			}
		}
		assertEquals(plate(in.get(in.size() - 1)), plate(list, in.size() - 1));
		Supervise.pull(refresh, true);
		// One more pull past the end gives the last-page toast instead of more rows.
		assertTrue(Wait.until(() -> "当前已经是最后一页".equals(ShadowToast.getTextOfLatestToast())));

		// road_righttv switches to the exits tab, which loads again from its first page: 10 rows,
		// with the newest exit on top.
		a.findViewById(R.id.road_righttv).performClick();
		assertTrue(Wait.until(() -> list.getCount() == 10 && plate(list, 0).equals(plate(out.get(0)))));
		Supervise.pull(refresh, true);
		assertTrue(Wait.until(() -> list.getCount() == 20));
		// Row 10 is the first row of the second page of exits.
		assertEquals(plate(out.get(10)), plate(list, 10));
		// A pull down refreshes the list, which falls back to the first page.
		Supervise.pull(refresh, false);
		assertTrue(Wait.until(() -> list.getCount() == 10));
	}

	/** A tab that had no cars hides the list; the other tab's records show it again, an unread one-character plate among them. */
	@Test
	public void emptyTabThenRecordsShow() {
		State s = StubServer.state();
		List<State.Visit> gate = s.gate;
		RoadGateListActivity a = Robolectric.buildActivity(RoadGateListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.RoadGateListView);
		assertTrue(Wait.until(() -> list.getCount() == 10));
		// The whole list is swapped for an empty one; the local gate keeps the original so finally
		// can put it back.
		s.gate = new ArrayList<State.Visit>();
		try {
			a.findViewById(R.id.road_righttv).performClick();
			assertTrue(Wait.until(() -> "当前无车辆信息".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(View.GONE, list.getVisibility());
		} finally {
			s.gate = gate;
		}
		// Both in and out are set to now, so this record is the newest one in either tab.
		State.Visit unread = new State.Visit();
		unread.id = "unread";
		unread.park = "1";
		unread.plate = "粤";
		unread.in = unread.out = System.currentTimeMillis();
		// The shared list is changed under the State's monitor, as the other tests do when they
		// edit State.
		synchronized (s) {
			gate.add(unread);
		}
		try {
			// road_centertv returns to the entries tab; the list shows again, with the new record
			// in row 0.
			a.findViewById(R.id.road_centertv).performClick();
			assertTrue(Wait.until(() -> list.getCount() == 10));
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals("车牌号：粤", plate(list, 0));
		} finally {
			synchronized (s) {
				gate.remove(unread);
			}
		}
	}

	/** Today's totals and day report (registered exits from their own count), then the 7-day stats, no dialog left over them. */
	@Test
	public void dayReportAndWeek() {
		Calendar c = Calendar.getInstance();
		// Today at midnight, to the second; records are compared against this instant in
		// milliseconds.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		int enter = 0, regLe = 0, temLe = 0;
		for (State.Visit v : visits(true)) {
			boolean reg = false;
			// A visit counts as registered when any owner's plate equals its plate, whatever the
			// park.
			for (State.Owner o : StubServer.state().owners) {
				reg |= o.plate.equals(v.plate);
			}
			enter += v.in >= c.getTimeInMillis() ? 1 : 0;
			// An exit counts only when out is set and not earlier than midnight. For example,
			// three such exits, one of them an owner's plate, give regLe 1 and temLe 2.
			boolean left = v.out != null && v.out >= c.getTimeInMillis();
			regLe += left && reg ? 1 : 0;
			temLe += left && !reg ? 1 : 0;
		}
		RoadGateListActivity a = Robolectric.buildActivity(RoadGateListActivity.class).setup().get();
		String entered = enter + "辆";
		// Waits until the totals text reads the entry count followed by 辆, which also shows the
		// server's reply has arrived.
		assertTrue(Wait.until(() -> text(a.getWindow().getDecorView(), R.id.all_in_car).equals(entered)));
		a.findViewById(R.id.linear1).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		// %4d pads the count to four places, so 1 is shown as "   1".
		assertEquals(String.format("今日出场注册车:%4d辆", regLe), text(pop, R.id.textView9));
		assertEquals(String.format("今日出场临停车:%4d辆", temLe), text(pop, R.id.textView6));

		pop.findViewById(R.id.check_week_stats).performClick();
		// The click only records the intent; the test builds the week screen from it itself.
		Intent next = shadowOf(app).getNextStartedActivity();
		ListView days = Robolectric.buildActivity(CheckWeekStatsActivity.class, next).setup().get().findViewById(R.id.mlistview);
		assertTrue(Wait.until(() -> days.getAdapter() != null && days.getCount() == 7));
		// Gives a loading dialog time to close, then checks that none is left showing over the
		// list.
		Wait.run(400);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Position 6, the last of the seven days, is today.
		View today = days.getAdapter().getView(6, null, days);
		assertEquals(String.format("%02d", c.get(Calendar.DAY_OF_MONTH)), text(today, R.id.day));
		assertEquals(String.format("%02d", c.get(Calendar.MONTH) + 1), text(today, R.id.month));
		assertEquals("出场注册车:" + regLe + "辆", text(today, R.id.RegOut));
	}

	/** A plate search keeps the pages after the first and stops at the last; a record's button opens its capture photo. */
	@Test
	public void searchPagesAndPhoto() {
		// Starts the search screen with isImport "1"; its rows are then compared with entry
		// records.
		Intent i = new Intent(app, SearchRoadActivity.class).putExtra("isImport", "1");
		SearchRoadActivity a = Robolectric.buildActivity(SearchRoadActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.listView);
		((EditText) a.findViewById(R.id.editText1)).setText("川a");
		a.findViewById(R.id.button1_ser).performClick();
		assertTrue(Wait.until(() -> list.getCount() == 10));
		Supervise.pull((SwipyRefreshLayout) a.findViewById(R.id.refresh), true);
		assertTrue(Wait.until(() -> list.getCount() == 20));
		assertEquals(plate(visits(true).get(10)), plate(list, 10));
		// on the last page a pull-up says so and stops spinning
		SwipyRefreshLayout refresh = a.findViewById(R.id.refresh);
		// Pulls at most 10 times. Each round waits for either more rows or the last-page toast, so
		// the result of Wait.until is ignored, and the assert after the loop decides.
		for (int n = 0; n < 10 && !"当前已经是最后一页".equals(ShadowToast.getTextOfLatestToast()); n++) {
			int count = list.getCount();
			Supervise.pull(refresh, true);
			Wait.until(() -> list.getCount() > count || "当前已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());
		// The refresh layout's last child is checked to be GONE once the last page has been
		// reported.
		assertEquals(View.GONE, refresh.getChildAt(refresh.getChildCount() - 1).getVisibility());

		// The first row's item_btn records an intent, and the content screen is built from it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_btn).performClick();
		View c = Robolectric.buildActivity(RoadContentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
				.getWindow().getDecorView();
		// Waits for RoadContentPro to be hidden before reading the screen.
		assertTrue(Wait.until(() -> c.findViewById(R.id.RoadContentPro).getVisibility() == View.GONE));
		assertEquals("车牌号：" + visits(true).get(0).plate, text(c, R.id.RoadContentCarIdTv));
		assertEquals("入口抓拍图", text(c, R.id.content_text));
		// This passes only once a decoded bitmap 320 pixels wide is in the image view.
		assertEquals(320, ((BitmapDrawable) ((ImageView) c.findViewById(R.id.RoadImageView)).getDrawable()).getBitmap().getWidth());
	}

	/** A park without gates shows the no-gate text instead of the list. */
	@Test
	public void noGateShowsText() {
		// Overrides setUp's login with park "2" and isBarrierGate "0"; the text is checked right
		// after setup, with no wait.
		Supervise.login("2", "0");
		RoadGateListActivity a = Robolectric.buildActivity(RoadGateListActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.RoadGateTextView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.RoadGateListView).getVisibility());
	}
}
