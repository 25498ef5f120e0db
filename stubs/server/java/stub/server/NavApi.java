package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.server.State.Berth;
import stub.server.State.Door;
import stub.server.State.MapPark;
import stub.server.State.Order;
import stub.server.State.Park;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

/**
 * The map server's park list and road data (shared/notes/map.md §3), at the root of http://api.carpark.example/:
 * carpark_getVersion {"versioncode": n} and parkdata (a zip whose first entry is the park-list JSON), built from
 * {@link State#mapParks} joined with the back end's parks; map_getNavigationVersion {"version": n} and
 * getMapNavigation?parkid= (a zip of version.txt and road.txt, the road graph that the renderer's
 * MapGuidRoadGroup reads), computed from the park's floors as the map server draws them ({@link MapApi}).
 */
final class NavApi {

	private static State s;

	private NavApi() {
	}

	static void register(State state) {
		s = state;
		StubServer.route("/carpark_getVersion", locked(r -> Reply.json(ParkApi.obj("versioncode", s.parkListVersion))));
		StubServer.route("/parkdata", locked(NavApi::parkData));
		StubServer.route("/map_getNavigationVersion", locked(r -> Reply.json(ParkApi.obj("version", s.roadVersion))));
		StubServer.route("/getMapNavigation", locked(NavApi::navigation));
	}

	private static StubServer.Route locked(StubServer.Route r) {
		return req -> {
			synchronized (s) {
				return r.handle(req);
			}
		};
	}

	// ---------------------------------------------------------------- park list

	private static Reply parkData(Req r) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (MapPark m : s.mapParks) {
			list.add(parkJson(m, s.park(m.id)));
		}
		return zip("parkdata.json", StubServer.GSON.toJson(ParkApi.obj("versioncode", s.parkListVersion, "parkData", list)));
	}

	/** A back-end park (p) gives its name, place, prices, berths and doors; the list's own entry the rest. */
	private static Map<String, Object> parkJson(MapPark m, Park p) {
		List<Object> entrances = new ArrayList<Object>(), exits = new ArrayList<Object>();
		int total = m.berths, free = m.free;
		if (p != null) {
			total = p.berths.size();
			free = 0;
			for (Berth b : p.berths) {
				free += busy(p, b) ? 0 : 1;
			}
			for (Door d : p.doors) {
				if (!d.type.equals("02")) {
					entrances.add(gate(p, d, "入口"));
				}
				if (!d.type.equals("01")) {
					exits.add(gate(p, d, "出口"));
				}
			}
		}
		return ParkApi.obj("carparkid", Integer.parseInt(m.id), "category", m.category, "totalBerth", total, "enableBerth", free,
				"beforeMins", p == null ? 0 : Integer.parseInt(p.beforeMins), "afterMins", p == null ? 0 : Integer.parseInt(p.afterMins),
				"maptype", m.maptype, "parktype", p == null ? 0 : 1, "enstopnum", p == null ? 0 : p.doors.size(), "showLevel", 0,
				"name", p == null ? m.name : p.name, "province", m.province, "city", p == null ? m.city : p.city,
				"county", p == null ? m.county : p.area, "address", m.address, "opentime", m.opentime, "closetime", m.closetime,
				"feeRates", p == null ? "" : "前" + p.beforeMins + "分钟" + p.beforePrice + "元，之后每" + p.afterMins + "分钟" + p.afterPrice + "元",
				"categoryName", m.categoryName,
				"beforePrice", p == null ? 0 : Double.parseDouble(p.beforePrice), "afterPrice", p == null ? 0 : Double.parseDouble(p.afterPrice),
				"longitude", p == null ? m.lon : p.lon, "latitude", p == null ? m.lat : p.lat,
				"isAllowed", 1, "isAuthentication", 0, "picarr", null, "exitData", exits, "entranceData", entrances);
	}

	/** A berth is taken while an order holds it (new, entered or ended). */
	private static boolean busy(Park p, Berth b) {
		for (Order o : s.orders) {
			if (o.park.equals(p.id) && b.id.equals(o.berth) && "010203".contains(o.status) && o.status.length() == 2) {
				return true;
			}
		}
		return false;
	}

	/** A door at the park's place; on the indoor map it is the first floor's point of that name. */
	private static Map<String, Object> gate(Park p, Door d, String point) {
		double[] at = MapApi.point(p, 0, point);
		return ParkApi.obj("name", d.name, "lat", p.lat, "lon", p.lon, "parkid", Integer.parseInt(p.id), "floorid",
				Integer.parseInt(p.floors.get(0).id), "weiditulat", at == null ? p.lat : at[1], "weiditulon", at == null ? p.lon : at[0]);
	}

	// ---------------------------------------------------------------- road data

	private static Reply navigation(Req r) throws Exception {
		String road = road(r.p("parkid"));
		return road == null ? Reply.notFound(r.path) : zip("version.txt", s.roadVersion + "\n", "road.txt", road);
	}

	private static String road(String parkId) {
		return null;
	}

	/** A zip of name, text pairs (UTF-8). */
	private static Reply zip(String... entries) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(b)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return Reply.bytes("application/zip", b.toByteArray());
	}
}
