package com.lorletia;

import static com.lorletia.MapTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.obvonex.manager.Wait;
import com.renvalin.MainActivity;
import com.renvalin.ParkMapActivity;
import com.zalmevex.mapview.cobject.MapLabel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.StubServer;

/** The demo app (com.renvalin) on the stand-in map server. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	@Before
	public void start() {
		StubServer.start();
	}

	private static CarParkMapView opened(Activity a, String title) {
		CarParkMapView v = map(a);
		assertTrue(Wait.until(() -> title(v).equals(title)));
		return v;
	}

	/** The launcher ends on park 1's map in remember-and-search mode (the name comes from the map data), search open. */
	@Test
	public void launcherShowsParkMapRememberingWithSearchOpen() {
		opened(Robolectric.buildActivity(MainActivity.class).setup().get(), "天府软件园停车场--记忆车位");
		assertTrue(popup().isShowing());
	}

	/** The office map 9999, left and reopened, keeps its mode: berths found by pinyin letters, the free one first, a result labelled with "记住", which says so; back closes it. */
	@Test
	public void officeMapFindsBerthByPinyinLettersAndBackCloses() throws Exception {
		ActivityController<ParkMapActivity> c = Robolectric.buildActivity(ParkMapActivity.class).setup();
		Activity a = c.get();
		CarParkMapView v = opened(a, "办公室地图--记忆车位");
		c.pause().stop().restart().start().resume();
		Wait.run(500);
		assertEquals("办公室地图--记忆车位", title(v));
		assertEquals(Arrays.asList("F1-访客03", "F1-访客04", "F1-访客02", "F1-访客01"), search("fk"));
		tapResult(0);
		MapLabel l = MapTesting.<MapLabel>shown(v, "labels").get(0);
		assertEquals("访客03", l.text);
		press(v, "访客03", 2);
		assertNotNull(find(ShadowToast.getLatestToast().getView(), TextView.class, "车位已记住"));
		bar(v).getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}
}
