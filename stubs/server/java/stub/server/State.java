package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the stand-in back end, read from the seed file (system property stub.seed, default
 * stubs/server/seed.json). Times in the seed are minutes relative to the start (negative = before),
 * made epoch milliseconds at load; amounts are yuan texts as the screens show them, except where named.
 * The routes in {@link ParkApi} read and change these objects under the State's lock.
 */
public final class State {

	public static class Door {
		public String id, type, name, password;
	}

	public static class Floor {
		public String id, name;
	}

	public static class Berth {
		public String id, num, floor;
	}

	public static class Park {
		public String id, name, city, area, isBarrierGate, managerPassword;
		public double lat, lon;
		/** Share terms (yuan and minutes); exceedPrice is yuan per started hour past the booked end. */
		public String beforeMins, beforePrice, afterMins, afterPrice, exceedPrice, defaultDeposit, enstopDeposit;
		/** Parts of the takings that go to the property and the berth owners; the company gets the rest. */
		public double propertyShare, ownerShare;
		public List<Door> doors;
		public List<Floor> floors;
		public List<Berth> berths;
	}

	/** status 01 new, 02 entered, 03 ended (awaiting exit), 04 left, 05 never entered. */
	public static class Order {
		public String id, park, berth, plate, phone, status, inDoor, outDoor;
		public Long order, preStart, preEnd, in, end, out;
		/** Cash taken at the exit, in fen (set by confirm leave). */
		public long cash;
	}

	/** lockType 1 network, 2 Bluetooth, 3 both; brand 1 BB, 2 BX; status 1 lowered, 2 raised; online 0/1/2. */
	public static class Lock {
		public String id, park, floor, berth, number, mac, lockType, brand, status, online, battery, sim, bluetoothPassword;
		public Long warn;
		/** BB Bluetooth: the plain command fragments, sent to the app encoded in lockPassword. */
		public List<String> commands;
	}

	/** A shared berth (berth set) or a pool of count spaces (berth null). */
	public static class Share {
		public String id, park, berth, sharetype, repeatDate, startTime, endTime, description;
		public int count;
	}

	/** One car's pass through a road gate: an entry record, and an exit record once out is set. */
	public static class Visit {
		public String id, park, plate;
		public Long in, out;
		/** Parking fee paid at the exit, yuan. */
		public int fee;
	}

	/** A registered (monthly) car: type 3 月租, 9 地上月租, 10 私家车地下月租. */
	public static class Owner {
		public String plate, type;
	}

	/** Settled totals of a past month (month = months before the start's month, negative). */
	public static class MonthStat {
		public String park;
		public int month, carNum, overTimeNum, temEn, temLe, regEn, regLe, income;
		public double money, overTimeMoney, hours;
	}

	/**
	 * An entry of the map server's park list (parkdata): a park it draws (same id, in {@link #parks} or
	 * {@link #mapOnlyParks}) gets the fields those lack; one of the city's other parks has all its own.
	 */
	public static class MapPark {
		public String id, name, province, city, county, address, opentime, closetime, categoryName;
		public int category, maptype, berths, free;
		public double lat, lon;
	}

	public static class Version {
		public String versionCode, versionName, needUpdate, content, file;
	}

	public int pageSize;
	public double nearbyMeters;
	public Version appVersion;
	public List<Park> parks;
	/** Parks only the map server draws (the demo's office map): floors and berths, no desks. */
	public List<Park> mapOnlyParks;
	public List<Order> orders;
	public List<Lock> locks;
	public List<Share> shares;
	public List<Visit> gate;
	public List<Owner> owners;
	public List<MonthStat> monthStats;
	/** Versions of the map server's park list (carpark_getVersion) and road data (map_getNavigationVersion). */
	public int parkListVersion;
	public long roadVersion;
	public List<MapPark> parkList;
	/** Lock states pushed by the app (runningRecords_add), raw JSON objects. */
	public final List<String> runningRecords = new ArrayList<String>();
	/** The park of the last successful desk login (the pre-enter/pre-leave lists carry no park). */
	public volatile String loginPark;
	/** When the state was loaded (epoch ms): the "now" the seed's relative times count from. */
	public long start;

	static State load() throws IOException {
		File f = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
		State s = StubServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), State.class);
		s.start = System.currentTimeMillis();
		for (Order o : s.orders) {
			o.order = s.at(o.order);
			o.preStart = s.at(o.preStart);
			o.preEnd = s.at(o.preEnd);
			o.in = s.at(o.in);
			o.end = s.at(o.end);
			o.out = s.at(o.out);
		}
		for (Lock l : s.locks) {
			l.warn = s.at(l.warn);
		}
		for (Visit v : s.gate) {
			v.in = s.at(v.in);
			v.out = s.at(v.out);
		}
		for (Order o : s.orders) {
			if (o.status.equals("04")) {
				o.cash = ParkApi.overCast(s, o);
			}
		}
		return s;
	}

	private Long at(Long minutes) {
		return minutes == null ? null : start + minutes * 60000L;
	}

	public Park park(String id) {
		for (Park p : parks) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	public Order order(String id) {
		for (Order o : orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	public Lock lock(String id) {
		for (Lock l : locks) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}
}
