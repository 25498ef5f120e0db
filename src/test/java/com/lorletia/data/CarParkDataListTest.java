package com.lorletia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvonex.manager.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.State;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarParkDataListTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private final List<CarParkDataList> got = new ArrayList<CarParkDataList>();
	private final CarParkDataList.OnCarParkListGetOKListener listener = got::add;

	@Before
	public void setUp() {
		StubServer.start();
		CarParkDataList.filePath = dir.getRoot() + "/boboMap/caparklist";
	}

	@After
	public void tearDown() {
		StubServer.offline = false;
	}

	/** The list comes from the map server once, then from the cache in a new folder, server off; it finds parks by name and by distance. */
	@Test
	public void parkListIsFetchedCachedAndSearched() {
		CarParkDataList.asyncGetCarParkList(listener);
		assertTrue(Wait.until(() -> got.size() == 1));
		CarParkDataList list = got.get(0);
		assertEquals(13, list.getAllParks().size());
		CarParkDataList.SinglePark p1 = list.getSingleParkByParkID(1);
		assertEquals("天府软件园停车场", p1.name);
		assertEquals(2, p1.entranceData.size());
		assertEquals("东门出口", p1.exitData.get(0).name);
		assertEquals(1, list.search("春熙").size());
		ArrayList<CarParkDataList.SinglePark> near = list.searchAround("停车场", 104.0662, 30.5465);
		assertEquals(1, near.get(0).carparkid);
		assertEquals(105, near.get(1).carparkid);
		assertTrue(near.get(1).meterLength < near.get(2).meterLength);

		got.clear();
		StubServer.offline = true;
		CarParkDataList.asyncGetCarParkList(listener);
		Wait.run(1000);
		assertEquals(1, got.size());
		assertEquals(13, got.get(0).getAllParks().size());
	}

	/** A newer list on the server follows the cached one, an update of a newest cache gives it; with neither network nor cache the answer is one null. */
	@Test
	public void newerListFollowsCacheAndNothingGivesOneNull() {
		State s = StubServer.state();
		StubServer.offline = true;
		CarParkDataList.asyncGetCarParkList(listener);
		Wait.run(1000);
		assertEquals(1, got.size());
		assertNull(got.get(0));
		StubServer.offline = false;
		got.clear();
		CarParkDataList.asyncGetCarParkList(listener);
		assertTrue(Wait.until(() -> got.size() == 1));
		synchronized (s) {
			s.parkListVersion++;
		}
		got.clear();
		CarParkDataList.asyncGetCarParkList(listener);
		assertTrue(Wait.until(() -> got.size() == 2));
		assertEquals(13, got.get(1).getAllParks().size());
		// an update with the newest list cached answers once, with the cache
		got.clear();
		CarParkDataList.asyncUpdateCarParkList(listener);
		assertTrue(Wait.until(() -> got.size() == 1));
		assertEquals(13, got.get(0).getAllParks().size());
	}
}
