package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.State.Berth;
import stub.server.State.Floor;
import stub.server.State.Order;
import stub.server.State.Park;
import stub.server.State.Share;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

/**
 * The map server (shared/notes/map.md §3): map_getMapData?keys=<key> under every prefix the code uses
 * (URLUtil.rootURL "/", the demo's "/mapserver/", PatrolActivity's "/obvonex3.0/"), in the JSON the renderer
 * stand-in reads (MapDataUtil20's header), and berthShare_enableBerth?carparkid=&floorid= (the berths' states).
 * Computed from the seed's parks and {@link State#mapOnlyParks}: root "ALL,<park>" lists the floors
 * "ALL,<park>,f<floor id>,wl"; every floor is drawn on one plan inside the park's bound, in parts of it from the
 * south-west corner (x east, y north): the floor's berths in seed order on a grid of 10 columns (column c, row r:
 * x 0.1+0.08c .. +0.072, y 0.2+0.22r .. +0.12), a lane below each row (y 0.15+0.22r, x 0.05..0.95), a lane along
 * the south (y 0.08) and the west side (x 0.05, y 0.08..0.9), one to the lift (y 0.9, x 0.05..0.5) and the named
 * points of {@link #POINTS}.
 */
final class MapApi {

	/** Named points of every floor: name, x, y. */
	private static final Object[][] POINTS = { { "入口", 0.05, 0.08 }, { "出口", 0.95, 0.08 }, { "电梯", 0.5, 0.9 } };

	private static State s;

	private MapApi() {
	}

	static void register(State state) {
		s = state;
		for (String prefix : new String[] { "/", "/mapserver/", "/obvonex3.0/" }) {
			StubServer.route(prefix + "map_getMapData", r -> {
				synchronized (s) {
					return mapData(r);
				}
			});
		}
		StubServer.route("/berthShare_enableBerth", r -> {
			synchronized (s) {
				return berthStates(r);
			}
		});
	}

	/** The seed's park or map-only park of that id, or null. */
	static Park park(String id) {
		for (Park p : s.mapOnlyParks) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return s.park(id);
	}

	/** The bound all floors of the park share: {minLon, minLat, maxLon, maxLat} around its place. */
	static double[] bound(Park p) {
		return new double[] { p.lon - 0.0008, p.lat - 0.0006, p.lon + 0.0008, p.lat + 0.0006 };
	}

	/** lon, lat pairs of plan points (x, y in parts of the bound). */
	static double[] at(Park p, double... xy) {
		double[] b = bound(p), ll = new double[xy.length];
		for (int i = 0; i < xy.length; i += 2) {
			ll[i] = b[0] + xy[i] * (b[2] - b[0]);
			ll[i + 1] = b[1] + xy[i + 1] * (b[3] - b[1]);
		}
		return ll;
	}

	/** The named point (入口, 出口, 电梯) of the park's floor (index in the seed's list) as lon, lat, or null. */
	static double[] point(Park p, int floor, String name) {
		for (Object[] pt : POINTS) {
			if (pt[0].equals(name)) {
				return at(p, (Double) pt[1], (Double) pt[2]);
			}
		}
		return null;
	}

	private static Reply mapData(Req r) {
		String[] k = r.p("keys").split(",");
		Park p = k.length > 1 ? park(k[1]) : null;
		if (p == null) {
			return Reply.notFound(r.path);
		}
		List<Object> floors = new ArrayList<Object>();
		for (Floor f : p.floors) {
			if (k.length > 2 && k[2].equals("f" + f.id)) {
				return Reply.json(floor(p, f));
			}
			floors.add(ParkApi.obj("key", "ALL," + p.id + ",f" + f.id + ",wl", "name", f.name));
		}
		return k.length > 2 ? Reply.notFound(r.path) : Reply.json(ParkApi.obj("name", p.name, "floors", floors));
	}

	private static Map<String, Object> floor(Park p, Floor f) {
		List<Object> polygons = new ArrayList<Object>(), lines = new ArrayList<Object>(), points = new ArrayList<Object>();
		polygons.add(ParkApi.obj("group", "A", "fill", "#fff2f2f2", "line", "#ff999999", "points", at(p, 0, 0, 1, 0, 1, 1, 0, 1)));
		int i = 0;
		for (Berth b : p.berths) {
			if (b.floor.equals(f.id)) {
				double x = 0.1 + i % 10 * 0.08, y = 0.2 + i / 10 * 0.22;
				polygons.add(ParkApi.obj("id", Integer.parseInt(b.id), "name", b.num, "group", "B", "berth", true, "fill", "#ffbfe3ff",
						"line", "#ff3d7ab8", "points", at(p, x, y, x + 0.072, y, x + 0.072, y + 0.12, x, y + 0.12)));
				if (i % 10 == 0) {
					lines.add(lane(null, at(p, 0.05, y - 0.05, 0.95, y - 0.05)));
				}
				i++;
			}
		}
		lines.add(lane(null, at(p, 0.05, 0.08, 0.95, 0.08)));
		lines.add(lane("车道", at(p, 0.05, 0.08, 0.05, 0.9)));
		lines.add(lane(null, at(p, 0.05, 0.9, 0.5, 0.9)));
		for (Object[] pt : POINTS) {
			points.add(ParkApi.obj("name", pt[0], "type", 3, "points", point(p, 0, (String) pt[0])));
		}
		Object lift = ParkApi.obj("group", "D", "fill", "#ffc8c8c8", "line", "#ff707070", "height", 3, "points",
				at(p, 0.47, 0.93, 0.53, 0.93, 0.53, 0.98, 0.47, 0.98));
		return ParkApi.obj("name", f.name, "bound", bound(p), "polygons", polygons, "lines", lines, "models", List.of(lift), "points", points);
	}

	/** A lane; unnamed ones leave "name" out (a JSON null would read as the text "null"). */
	private static Object lane(String name, double[] points) {
		Map<String, Object> o = ParkApi.obj("group", "C", "fill", "#ffffcc66", "width", 6, "points", points);
		if (name != null) {
			o.put("name", name);
		}
		return o;
	}

	/**
	 * Per berth of the floor: berthStatus 1 taken (an order new, entered or ended holds it), else 2 free when shared
	 * (bookable), else 0 not shared; status 2 and shareID (the share id's digits) when shared, else 0.
	 */
	private static Reply berthStates(Req r) {
		Park p = park(r.p("carparkid"));
		List<Object> data = new ArrayList<Object>();
		for (Berth b : p == null ? new ArrayList<Berth>() : p.berths) {
			if (!b.floor.equals(r.p("floorid"))) {
				continue;
			}
			Share share = null;
			for (Share sh : s.shares) {
				share = b.id.equals(sh.berth) ? sh : share;
			}
			boolean taken = false;
			for (Order o : s.orders) {
				taken |= b.id.equals(o.berth) && (o.status.equals("01") || o.status.equals("02") || o.status.equals("03"));
			}
			data.add(ParkApi.obj("berthid", Integer.parseInt(b.id), "berthStatus", taken ? 1 : share != null ? 2 : 0,
					"status", share != null ? 2 : 0, "shareID", share == null ? 0 : Integer.parseInt(share.id.replaceAll("\\D", ""))));
		}
		return Reply.json(ParkApi.obj("status", "true", "data", data));
	}
}
