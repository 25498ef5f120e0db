package com.renvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorletia.CarParkMapView;
import com.lorletia.MapScreen;
import com.obvonex.manager.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	@Before
	public void start() {
		StubServer.start();
	}

	private static MapScreen map(Activity a, String title) {
		MapScreen m = new MapScreen((CarParkMapView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(Wait.until(() -> m.title().equals(title)));
		return m;
	}

	/** J19: the launcher ends on park 1's map in remember-and-search mode (the name comes from the map data), search open. */
	@Test
	public void launcherShowsParkMapRememberingWithSearchOpen() {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		map(a, "天府软件园停车场--记忆车位");
		assertNotNull(MapScreen.popup());
	}

	/** J19: the office map 9999; its berths found by pinyin letters, the free one first, a result labelled with "记住"; back closes it. */
	@Test
	public void officeMapFindsBerthByPinyinLettersAndBackCloses() {
		Activity a = Robolectric.buildActivity(ParkMapActivity.class).setup().get();
		MapScreen m = map(a, "办公室地图--记忆车位");
		assertEquals(Arrays.asList("F1-访客03", "F1-访客04", "F1-访客02", "F1-访客01"), MapScreen.search("fk"));
		MapScreen.tapResult(0);
		assertEquals("访客03", m.floors().getFloorItemManager().getLabels().get(0).text);
		assertNotNull(m.floors().getFloorItemManager().getLabels().get(0).listeners[2]);
		m.bar(0).performClick();
		assertTrue(a.isFinishing());
	}
}
