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
import stub.server.State.Floor;
import stub.server.State.MapPark;
import stub.server.State.Order;
import stub.server.State.Park;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

/**
 * The map server's park list and road data (shared/notes/map.md §3), at the root of http://api.carpark.example/:
 * carpark_getVersion {"versioncode": n} and parkdata (a zip whose first entry is the park-list JSON), built from
 * {@link State#parkList} joined with the back end's parks; map_getNavigationVersion {"version": n} and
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
		for (MapPark m : s.parkList) {
			list.add(parkJson(m));
		}
		return zip("parkdata.json", StubServer.GSON.toJson(ParkApi.obj("versioncode", s.parkListVersion, "parkData", list)));
	}

	/**
	 * The park of that id (back end or map only, {@link MapApi#park}) gives its name, place, berths, and when it has
	 * desks its prices and doors; the list's own entry gives the rest.
	 */
	private static Map<String, Object> parkJson(MapPark m) {
		Park p = MapApi.park(m.id);
		List<Object> entrances = new ArrayList<Object>(), exits = new ArrayList<Object>();
		int total = m.berths, free = m.free;
		if (p != null) {
			total = p.berths.size();
			free = 0;
			for (Berth b : p.berths) {
				free += busy(p, b) ? 0 : 1;
			}
		}
		boolean desk = p != null && p.doors != null;
		for (Door d : desk ? p.doors : new ArrayList<Door>()) {
			if (!d.type.equals("02")) {
				entrances.add(gate(p, d, "入口"));
			}
			if (!d.type.equals("01")) {
				exits.add(gate(p, d, "出口"));
			}
		}
		return ParkApi.obj("carparkid", Integer.parseInt(m.id), "category", m.category, "totalBerth", total, "enableBerth", free,
				"beforeMins", desk ? Integer.parseInt(p.beforeMins) : 0, "afterMins", desk ? Integer.parseInt(p.afterMins) : 0,
				"maptype", m.maptype, "parktype", desk ? 1 : 0, "enstopnum", desk ? p.doors.size() : 0, "showLevel", 0,
				"name", p == null ? m.name : p.name, "province", m.province, "city", p == null || p.city == null ? m.city : p.city,
				"county", p == null || p.area == null ? m.county : p.area, "address", m.address, "opentime", m.opentime,
				"closetime", m.closetime, "feeRates", desk ? "前" + p.beforeMins + "分钟" + p.beforePrice + "元，之后每" + p.afterMins
						+ "分钟" + p.afterPrice + "元" : "", "categoryName", m.categoryName,
				"beforePrice", desk ? Double.parseDouble(p.beforePrice) : 0, "afterPrice", desk ? Double.parseDouble(p.afterPrice) : 0,
				"longitude", p == null ? m.lon : p.lon, "latitude", p == null ? m.lat : p.lat,
				"isAllowed", 1, "isAuthentication", 0, "picarr", null, "exitData", exits, "entranceData", entrances);
	}

	/** A berth is taken while an order holds it (new, entered or ended). */
	private static boolean busy(Park p, Berth b) {
		for (Order o : s.orders) {
			if (b.id.equals(o.berth) && (o.status.equals("01") || o.status.equals("02") || o.status.equals("03"))) {
				return true;
			}
		}
		return false;
	}

	/** A door at the park's place; on the indoor map it is the first floor's point of that name. */
	private static Map<String, Object> gate(Park p, Door d, String point) {
		double[] at = MapApi.point(p, 0, point);
		return ParkApi.obj("name", d.name, "lat", p.lat, "lon", p.lon, "parkid", Integer.parseInt(p.id), "floorid",
				Integer.parseInt(p.floors.get(0).id), "weiditulat", at[1], "weiditulon", at[0]);
	}

	// ---------------------------------------------------------------- road data

	private static Reply navigation(Req r) throws Exception {
		String road = road(r.p("parkid"));
		return road == null ? Reply.notFound(r.path) : zip("version.txt", s.roadVersion + "\n", "road.txt", road);
	}

	/**
	 * The lanes of every floor of MapApi's plan as nodes and roads (x, y in parts of the bound): the south lane (y 0.08)
	 * through 入口 (x 0.05) and 出口 (x 0.95), the west lane (x 0.05) up to the lift lane (y 0.9) that ends at 电梯
	 * (x 0.5), and under each row of berths its lane (y 0.15 + 0.22 row) with a node below every column
	 * (x 0.136 + 0.08 column) and one at each end; the lifts of neighbouring floors joined both ways, each way with
	 * its text ("乘电梯到B2"). Null when the map server has no such park.
	 */
	private static String road(String parkId) {
		Park p = MapApi.park(parkId);
		if (p == null) {
			return null;
		}
		StringBuilder nodes = new StringBuilder(), roads = new StringBuilder();
		int n = 0, lastLift = 0;
		String lastName = null;
		for (Floor f : p.floors) {
			String key = "ALL," + p.id + ",f" + f.id + ",wl";
			int count = 0;
			for (Berth b : p.berths) {
				count += b.floor.equals(f.id) ? 1 : 0;
			}
			List<double[]> lanes = new ArrayList<double[]>();
			lanes.add(new double[] { 0.05, 0.08, 0.5, 0.08, 0.95, 0.08 });
			double[] west = new double[4 + (count + 9) / 10 * 2];
			west[0] = 0.05;
			west[1] = 0.08;
			for (int r = 0; r * 10 < count; r++) {
				double[] lane = new double[24];
				for (int c = 0; c < 12; c++) {
					lane[c * 2] = c == 0 ? 0.05 : c == 11 ? 0.95 : 0.136 + 0.08 * (c - 1);
					lane[c * 2 + 1] = 0.15 + 0.22 * r;
				}
				lanes.add(lane);
				west[2 + r * 2] = 0.05;
				west[3 + r * 2] = lane[1];
			}
			west[west.length - 2] = 0.05;
			west[west.length - 1] = 0.9;
			lanes.add(west);
			lanes.add(new double[] { 0.05, 0.9, 0.5, 0.9 });
			// one node per distinct point of the floor; each lane joins its points in order
			List<double[]> points = new ArrayList<double[]>();
			for (double[] lane : lanes) {
				int last = 0;
				for (int i = 0; i < lane.length; i += 2) {
					int id = 0;
					for (int k = 0; k < points.size(); k++) {
						id = Math.abs(points.get(k)[0] - lane[i]) < 1e-9 && Math.abs(points.get(k)[1] - lane[i + 1]) < 1e-9 ? n + k + 1 : id;
					}
					if (id == 0) {
						points.add(new double[] { lane[i], lane[i + 1] });
						id = n + points.size();
						double[] ll = MapApi.at(p, lane[i], lane[i + 1]);
						nodes.append("N ").append(id).append(' ').append(key).append(' ').append(ll[0]).append(' ').append(ll[1]).append('\n');
					}
					if (last != 0) {
						roads.append("E ").append(last).append(' ').append(id).append('\n');
					}
					last = id;
				}
			}
			int lift = n + points.size();
			if (lastName != null) {
				roads.append("T ").append(lastLift).append(' ').append(lift).append(" 30 乘电梯到").append(f.name).append('\n');
				roads.append("T ").append(lift).append(' ').append(lastLift).append(" 30 乘电梯到").append(lastName).append('\n');
			}
			lastLift = lift;
			lastName = f.name;
			n += points.size();
		}
		return nodes.append(roads).toString();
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
