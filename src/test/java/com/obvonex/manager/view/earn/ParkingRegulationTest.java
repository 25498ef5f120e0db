/*
 * Robolectric tests for the ParkingRegulation screen, run against StubServer. setUp starts the
 * server and logs in before each test. Each test first reads the expected counts from the server's
 * State while holding that object's monitor, using busy to decide which berths have an order on
 * them. Only then does it build the activity and compare the list, the two labels and the toasts
 * with those counts, before and after pulls on the refresh layout.
 */
package com.obvonex.manager.view.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.State;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParkingRegulationTest {

	@Before
	public void setUp() {
		StubServer.start();
		Supervise.login("1", "1");
	}

	/**
	 * Checks every order on the server. The berth counts as busy when any order on it has status
	 * "01" or "02". A null berth never matches, so a share with no berth always counts as free.
	 */
	private static boolean busy(State s, String berth) {
		for (State.Order o : s.orders) {
			if (berth != null && berth.equals(o.berth) && (o.status.equals("01") || o.status.equals("02"))) {
				return true;
			}
		}
		return false;
	}

	/** Berth supervision and its pulls after leaving and coming back: idle berths, reservable shares; up adds the reserved ones, then the end; down starts over. */
	@Test
	public void idleReservableThenReserved() {
		State s = StubServer.state();
		int idle = 0, open = 0, total = 0, booked = 0;
		// Holds the state's monitor so that all four counts come from a single view of the orders
		// and shares.
		synchronized (s) {
			for (State.Berth b : s.park("1").berths) {
				idle += busy(s, b.id) ? 0 : 1;
			}
			for (State.Share sh : s.shares) {
				if (sh.park.equals("1")) {
					boolean taken = busy(s, sh.berth);
					open += taken ? 0 : 1;
					booked += taken ? 1 : 0;
					// A free share adds its count when it has no berth, and 1 when it has a berth;
					// a taken share adds nothing. For example, shares {no berth, count 3, free},
					// {berth "7", free} and {berth "8", taken} give open 2, booked 1 and total 4.
					total += taken ? 0 : sh.berth == null ? sh.count : 1;
				}
			}
		}
		String idleText = idle + "个";
		// open is changed inside the loop, so it is not effectively final and the lambdas below
		// cannot read it. These copies are final; all is the size the list reaches once the booked
		// shares are appended.
		int shown = open, all = open + booked;
		ActivityController<ParkingRegulation> c = Robolectric.buildActivity(ParkingRegulation.class).setup();
		ParkingRegulation a = c.get();
		ListView list = a.findViewById(R.id.RoadGateListView);
		SwipyRefreshLayout refresh = a.findViewById(R.id.RoadRefresh);
		TextView idleTv = a.findViewById(R.id.textView3);
		// Waits for the adapter and the idle label together, so the total label and the row count
		// are only checked once the first load has finished.
		assertTrue(Wait.until(() -> list.getAdapter() != null && idleTv.getText().toString().equals(idleText)));
		assertEquals(total + "个", ((TextView) a.findViewById(R.id.textView33)).getText().toString());
		assertEquals(open, list.getCount());
		// Sends the activity through leaving and coming back, so the pulls below run on a screen
		// that has been restarted.
		c.pause().stop().restart().start().resume();

		// The first pull with true grows the list to all, the second gets the end toast, and the
		// false pull brings the list back to only the open shares.
		Supervise.pull(refresh, true);
		assertTrue(Wait.until(() -> list.getCount() == all));
		Supervise.pull(refresh, true);
		assertTrue(Wait.until(() -> "数据已全部为您呈现".equals(ShadowToast.getTextOfLatestToast())));
		Supervise.pull(refresh, false);
		assertTrue(Wait.until(() -> list.getCount() == shown));
	}

	/** When the first list failed, the reserved berths pulled up next start the list. */
	@Test
	public void reservedAfterAFailedFirstList() {
		State s = StubServer.state();
		int booked = 0;
		synchronized (s) {
			for (State.Share sh : s.shares) {
				// Counts only park 1 shares whose berth is busy, because these are the only rows
				// an up pull adds.
				booked += sh.park.equals("1") && busy(s, sh.berth) ? 1 : 0;
			}
		}
		int all = booked;
		ParkingRegulation a;
		// The server is offline while the activity is set up, so its first list request fails. The
		// finally block puts the server back online, so the later pull and the other tests can
		// reach it.
		StubServer.offline = true;
		try {
			a = Robolectric.buildActivity(ParkingRegulation.class).setup().get();
			Wait.run(1500);
		} finally {
			StubServer.offline = false;
		}
		ListView list = a.findViewById(R.id.RoadGateListView);
		// The failed load leaves no adapter, so the rows the up pull brings must create the list
		// on their own.
		assertNull(list.getAdapter());
		Supervise.pull((SwipyRefreshLayout) a.findViewById(R.id.RoadRefresh), true);
		assertTrue(Wait.until(() -> list.getAdapter() != null && list.getCount() == all));
	}
}
