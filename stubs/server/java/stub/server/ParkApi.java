/*
 * Answers the parking back end's endpoints over HTTP. register stores the shared State and binds
 * each /manager/ and /road/ endpoint, plus the download and photo prefixes, to a handler, so it
 * must run before any request arrives. Each handler runs inside locked, which holds the State's
 * monitor for the whole call and sends any returned object as JSON unless it is already a Reply.
 * The desk and pre-list calls move an order from 01 to 02 through enter, and from 03 to 04 through
 * leave, which stores overCast's charge of each started overtime hour in fen. The statistics calls
 * add settled months to the orders and gate visits in the asked range.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.server.State.Berth;
import stub.server.State.Door;
import stub.server.State.Lock;
import stub.server.State.MonthStat;
import stub.server.State.Order;
import stub.server.State.Owner;
import stub.server.State.Park;
import stub.server.State.Share;
import stub.server.State.Visit;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubServer.Route;

/**
 * The parking back end's API (shared/notes/model-and-server-api.md §1): /manager/... (BaseUrl) and
 * /road/... (Road). Replies carry the keys and value forms the app's parsers read: times as epoch-ms
 * texts ("null" when unset), order amounts in fen, statistics in yuan; errors as status "false" with an
 * errorcode the app maps (GetError for the desk calls, returnErrorCode for locks and the pre lists).
 */
final class ParkApi {

	private static final Pattern DATE = Pattern.compile(
			"^(\\d{4})-(\\d{1,2})(?:-(\\d{1,2}))?(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
	private static final long HOUR = 3600000L;

	private static State s;

	private ParkApi() {
	}

	static void register(State state) {
		s = state;
		// login and park list
		m("carparkPort_getCarparkByLocation", ParkApi::parksByLocation);
		m("carparkPort_getCarpark", r -> ok("data", parksJson(s.parks)));
		m("managementPort_login", ParkApi::login);
		m("managementPort_checkManagePsw", ParkApi::checkManager);
		// desk orders
		m("berthOrderPort_getOrders", ParkApi::orders);
		m("berthOrderPort_confirmEntrance", ParkApi::confirmEntrance);
		m("berthOrderPort_leaveAccount", ParkApi::leaveAccount);
		m("berthOrderPort_confirmLeave", ParkApi::confirmLeave);
		m("berthOrder_preEnterOrderList", r -> preList(r, false));
		m("berthOrder_preLeaveOrderList", r -> preList(r, true));
		m("berthOrder_enter", ParkApi::preEnter);
		m("berthOrder_leave", ParkApi::preLeave);
		// version
		m("appVersion_updateApp", r -> ok("versionCode", s.appVersion.versionCode, "versionName", s.appVersion.versionName,
				"downUrl", s.appVersion.file, "needUpdate", s.appVersion.needUpdate, "content", s.appVersion.content));
		StubServer.prefix("/manager/download/", locked(ParkApi::download));
		// locks
		m("groundlockPort_list", ParkApi::locks);
		m("serverTime_now", r -> obj("stauts", "true", "status", "true", "serverTime", String.valueOf(System.currentTimeMillis()),
				"serverTimeZone", TimeZone.getDefault().getID()));
		m("groundlockPort_serviceControlUp", r -> control(r, true));
		m("groundlockPort_serviceControlDown", r -> control(r, false));
		m("runningRecords_add", ParkApi::runningRecords);
		// patrol, shares, statistics
		m("berthShare_patrolBerth", ParkApi::patrol);
		m("berthShare_enableReserveBerth", r -> shares(r, 1));
		m("berthShare_alreadyReserveBerth", r -> shares(r, 2));
		m("systemStatistics_list", ParkApi::profit);
		m("systemStatistics_revenueDetails", ParkApi::revenueDetails);
		// road gates
		road("carAccess_list", ParkApi::gateList);
		road("carAccess_querystatic", ParkApi::gateStatic);
		road("carparkStatus_get", ParkApi::carparkStatus);
		road("ownerInfomation_list", r -> ok("totalCount", s.owners.size()));
		StubServer.prefix("/road/photo/", ParkApi::photo);
	}

	/** An endpoint giving a Reply or an object sent as JSON. */
	private interface Api {
		Object handle(Req req) throws Exception;
	}

	private static void m(String endpoint, Api a) {
		StubServer.route("/manager/" + endpoint, locked(a));
	}

	private static void road(String endpoint, Api a) {
		StubServer.route("/road/" + endpoint, locked(a));
	}

	/** One request at a time works on the state. */
	private static Route locked(Api a) {
		return req -> {
			synchronized (s) {
				Object o = a.handle(req);
				return o instanceof Reply ? (Reply) o : Reply.json(o);
			}
		};
	}

	// ---------------------------------------------------------------- login and park list

	private static Reply parksByLocation(Req r) {
		double lat = Double.parseDouble(r.p("lat")), lon = Double.parseDouble(r.p("lon"));
		List<Park> near = new ArrayList<Park>();
		for (Park p : s.parks) {
			if (meters(p, lat, lon) <= s.nearbyMeters) {
				near.add(p);
			}
		}
		near.sort(Comparator.comparingDouble(p -> meters(p, lat, lon)));
		return Reply.json(ok("data", parksJson(near)));
	}

	private static double meters(Park p, double lat, double lon) {
		double dx = (p.lon - lon) * Math.cos(Math.toRadians(lat)), dy = p.lat - lat;
		return Math.sqrt(dx * dx + dy * dy) * 111319.49;
	}

	private static List<Object> parksJson(List<Park> parks) {
		List<Object> list = new ArrayList<Object>();
		for (Park p : parks) {
			List<Object> doors = new ArrayList<Object>();
			for (Door d : p.doors) {
				doors.add(obj("doorType", d.type, "doorId", d.id, "doorName", d.name));
			}
			list.add(obj("parkId", p.id, "parkName", p.name, "doorArray", doors));
		}
		return list;
	}

	private static Object login(Req r) {
		Park p = s.park(r.p("parkId"));
		Door d = p == null ? null : door(p, r.p("exitId"));
		if (d == null) {
			return fail("01");
		}
		if (!d.password.equals(r.params.get("password"))) {
			return fail("02");
		}
		s.loginPark = p.id;
		return ok("isBarrierGate", p.isBarrierGate);
	}

	private static Object checkManager(Req r) {
		Park p = s.park(r.p("parkId"));
		return p != null && p.managerPassword.equals(r.params.get("password")) ? ok() : fail("02");
	}

	// ---------------------------------------------------------------- desk orders

	private static Object orders(Req r) {
		Park p = s.park(r.p("parkId"));
		if (p == null) {
			return fail("06");
		}
		String status = r.p("orderStatus"), plate = r.p("carNumber");
		List<Order> list = find(o -> o.park.equals(p.id) && o.status.equals(status) && plateHas(o.plate, plate));
		int size = r.num("rows", r.num("pageSize", s.pageSize)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
		List<Object> data = new ArrayList<Object>();
		for (int i = from; i < Math.min(list.size(), from + size); i++) {
			data.add(orderJson(list.get(i)));
		}
		return ok("nextPage", String.valueOf(from + size < list.size()), "data", data);
	}

	private static Map<String, Object> orderJson(Order o) {
		Park p = s.park(o.park);
		long cast = overCast(s, o);
		String need = o.status.equals("03") ? String.valueOf(cast) : o.status.equals("04") ? String.valueOf(o.cash) : "0";
		return obj("orderNum", o.id, "entranceDoorName", doorName(p, o.inDoor), "exitDoorName", doorName(p, o.outDoor),
				"licenseNum", o.plate, "orderTime", t(o.order), "inTime", t(o.in), "carPart", berthNum(p, o.berth),
				"endTime", t(o.end), "outTime", t(o.out), "preStartTime", t(o.preStart), "preEndTime", t(o.preEnd),
				"overTime", String.valueOf(overTime(o)), "overCast", String.valueOf(cast), "needMoney", need,
				"phoneNum", o.phone);
	}

	private static Object confirmEntrance(Req r) {
		Order o = s.order(r.p("berthorderid"));
		String code = o == null ? "06" : o.status.equals("02") ? "11" : !o.status.equals("01") ? "05" : null;
		if (code != null) {
			return fail(code);
		}
		enter(o, r.p("exitId"));
		return ok();
	}

	private static Object leaveAccount(Req r) {
		Order o = s.order(r.p("berthorderid"));
		String code = leaveError(o);
		if (code != null) {
			return fail(code);
		}
		long cast = overCast(s, o);
		return ok("lineStatus", String.valueOf(cast > 0), "lessCost", String.valueOf(cast));
	}

	private static Object confirmLeave(Req r) {
		Order o = s.order(r.p("berthorderid"));
		String code = leaveError(o);
		if (code != null) {
			return fail(code);
		}
		leave(o, r.p("exitId"));
		return ok();
	}

	private static String leaveError(Order o) {
		return o == null ? "06" : o.status.equals("04") || o.status.equals("05") ? "05" : !o.status.equals("03") ? "04" : null;
	}

	private static void enter(Order o, String doorId) {
		o.status = "02";
		o.in = System.currentTimeMillis();
		o.inDoor = doorId;
	}

	private static void leave(Order o, String doorId) {
		o.cash = overCast(s, o);
		o.status = "04";
		o.out = System.currentTimeMillis();
		o.outDoor = doorId;
	}

	/** The pre-enter list (01 new, 02 entered) or the pre-leave list (02, 03, 04) of the logged-in park; keywords: part of a plate or an order number. */
	private static Object preList(Req r, boolean leave) {
		String kw = r.p("keywords");
		List<Order> list = find(o -> (s.loginPark == null || o.park.equals(s.loginPark)) && (plateHas(o.plate, kw) || o.id.equals(kw))
				&& (o.status.equals("02") || (leave ? o.status.equals("03") || o.status.equals("04") : o.status.equals("01"))));
		int page = Math.max(1, r.num("page", 1)), size = r.num("pageSize", s.pageSize), from = (page - 1) * size;
		if (list.isEmpty() && page == 1) {
			return fail("23");
		}
		List<Object> data = new ArrayList<Object>();
		for (int i = from; i < Math.min(list.size(), from + size); i++) {
			Order o = list.get(i);
			Park p = s.park(o.park);
			Share sh = shareOf(o.berth);
			Map<String, Object> j = obj("berthorderid", o.id, "posttime", fmt(o.order), "closetime", fmt(o.end),
					"telephone", o.phone, "carNumber", o.plate, "orderStatus", o.status, "isArrearage", "0",
					"defaultStatus", "0", "enstopDeposit", p.enstopDeposit, "defaultDeposit", p.defaultDeposit, "isReview", "0",
					"shareid", sh == null ? "" : sh.id, "carparkid", p.id, "carparkname", p.name,
					"berthid", o.berth == null ? "" : o.berth, "berthnum", berthNum(p, o.berth),
					"sharetype", sh == null ? "" : sh.sharetype, "sharenum", "1", "emptynum", "0",
					"beforeMins", p.beforeMins, "beforePrice", p.beforePrice, "afterMins", p.afterMins, "afterPrice", p.afterPrice,
					"startTime", fmt(o.preStart), "endTime", fmt(o.preEnd), "exceedPrice", p.exceedPrice, "sfbhglf", "1",
					"description", sh == null ? "" : sh.description);
			if (leave) {
				j.put("entertime", fmt(o.in));
				j.put("overTimeStatus", overTime(o) > 0 ? "1" : "0");
				j.put("isLeave", o.status.equals("04") ? "1" : "0");
			} else {
				j.put("isEnter", o.status.equals("01") ? "0" : "1");
			}
			data.add(j);
		}
		return ok("berthOrderData", data);
	}

	private static Object preEnter(Req r) {
		Order o = s.order(r.p("berthorderid"));
		String code = o == null ? "15" : o.status.equals("02") ? "28" : !o.status.equals("01") ? "31" : null;
		if (code != null) {
			return fail(code);
		}
		enter(o, firstDoor(s.park(o.park), "01"));
		return ok();
	}

	private static Object preLeave(Req r) {
		Order o = s.order(r.p("berthorderid"));
		String code = o == null ? "15" : o.status.equals("04") ? "28" : !o.status.equals("03") ? "31" : null;
		if (code != null) {
			return fail(code);
		}
		leave(o, firstDoor(s.park(o.park), "02"));
		return ok();
	}

	/** Milliseconds past the booked end: up to the order's end, or now while the car is in. */
	static long overTime(Order o) {
		if (o.preEnd == null || !(o.status.equals("02") || o.status.equals("03") || o.status.equals("04"))) {
			return 0;
		}
		return Math.max(0, (o.end != null ? o.end : System.currentTimeMillis()) - o.preEnd);
	}

	/** Fen: each started overtime hour at the park's exceedPrice; a never-entered (05) order forfeits the deposit. */
	static long overCast(State st, Order o) {
		Park p = st.park(o.park);
		if (o.status.equals("05")) {
			return fen(p.defaultDeposit);
		}
		return (overTime(o) + HOUR - 1) / HOUR * fen(p.exceedPrice);
	}

	/** Fen: the booked time at the share terms (first beforeMins, then each started afterMins). */
	private static long fee(Park p, Order o) {
		if (o.preStart == null || o.preEnd == null) {
			return 0;
		}
		long mins = (o.preEnd - o.preStart) / 60000, before = Long.parseLong(p.beforeMins), after = Long.parseLong(p.afterMins);
		long more = mins <= before ? 0 : (mins - before + after - 1) / after;
		return fen(p.beforePrice) + more * fen(p.afterPrice);
	}

	// ---------------------------------------------------------------- version package

	private static Reply download(Req r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (!("download/" + name).equals(s.appVersion.file)) {
			return Reply.notFound(r.path);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(b)) {
			ZipEntry e = new ZipEntry("version.txt");
			e.setTime(0);
			zip.putNextEntry(e);
			zip.write((s.appVersion.versionCode + " " + s.appVersion.versionName + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return Reply.bytes("application/vnd.android.package-archive", b.toByteArray());
	}

	// ---------------------------------------------------------------- locks

	private static Object locks(Req r) {
		Park p = s.park(r.p("parkid"));
		List<Object> floors = new ArrayList<Object>();
		for (State.Floor f : p == null ? new ArrayList<State.Floor>() : p.floors) {
			List<Object> data = new ArrayList<Object>();
			for (Lock l : s.locks) {
				if (l.park.equals(p.id) && l.floor.equals(f.id)) {
					data.add(obj("groundlockid", l.id, "carparkname", p.name, "berthid", l.berth, "berthname", berthNum(p, l.berth),
							"batteryPower", l.battery, "groundlockStatus", l.status, "onlineStatus", l.online,
							"simIntensity", l.sim, "lastWarnTime", t(l.warn), "groundlockMac", l.mac,
							"lockPassword", lockPassword(l), "lockType", l.lockType, "brand", l.brand,
							"bluetoothPassword", l.bluetoothPassword == null ? "" : l.bluetoothPassword,
							"groundlockNumber", l.number));
				}
			}
			if (!data.isEmpty()) {
				floors.add(obj("floorid", f.id, "floorname", f.name, "data", data));
			}
		}
		return ok("groundlockData", floors);
	}

	/** "[{head=E0, body=E1}, {head=E2, body=E3}, ...]", each fragment encoded for DeEnecryptUitls.decrypt. */
	private static String lockPassword(Lock l) {
		if (l.commands == null) {
			return "";
		}
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < l.commands.size(); i += 2) {
			b.append(i == 0 ? "" : ", ").append("{head=").append(encrypt(l.commands.get(i)))
					.append(", body=").append(encrypt(l.commands.get(i + 1))).append("}");
		}
		return b.append("]").toString();
	}

	/** Inverse of DeEnecryptUitls.decrypt: every hex digit d becomes F-d. */
	static String encrypt(String command) {
		StringBuilder b = new StringBuilder();
		for (char c : command.toCharArray()) {
			b.append(Character.toUpperCase(Character.forDigit(15 - Character.digit(c, 16), 16)));
		}
		return b.toString();
	}

	private static Object control(Req r, boolean up) {
		Lock l = s.lock(r.p("groundlockid"));
		if (l == null) {
			return fail("40");
		}
		if (l.lockType.equals("2")) {
			return fail("45");
		}
		if (l.online.equals("2")) {
			l.online = "0"; // the command wakes it; the next one goes through
			return fail("44");
		}
		if (l.online.equals("1")) {
			return fail("102");
		}
		l.status = up ? "2" : "1";
		return ok();
	}

	/** Body: a JSON array of lock states {description 5 up / 6 down, lock, MAC, power, time}. */
	private static Object runningRecords(Req r) {
		JsonElement body;
		try {
			body = JsonParser.parseString(r.text());
		} catch (RuntimeException e) {
			return obj("status", false, "errorcode", "1");
		}
		if (!body.isJsonArray()) {
			return obj("status", false, "errorcode", "1");
		}
		for (JsonElement e : body.getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			s.runningRecords.add(o.toString());
			String mac = key(o, "mac");
			for (Lock l : s.locks) {
				if (l.mac != null && l.mac.equalsIgnoreCase(mac)) {
					l.status = "5".equals(key(o, "description")) ? "2" : "1";
					String power = key(o, "power");
					if (power != null && power.matches("\\d+")) {
						l.battery = power;
					}
				}
			}
		}
		return obj("status", true);
	}

	private static String key(JsonObject o, String name) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) {
				return e.getValue().getAsString();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- patrol, shares

	private static Object patrol(Req r) {
		Park p = s.park(r.p("carparkid"));
		if (p == null) {
			return fail("06");
		}
		List<Object> berths = new ArrayList<Object>();
		for (Berth b : p.berths) {
			Order o = active(b.id);
			berths.add(obj("berthid", b.id, "berthNum", b.num, "carNum", o == null ? "" : o.plate,
					"phone", o == null ? "" : o.phone, "type", o == null ? "0" : o.status.equals("01") ? "1" : "2"));
		}
		return ok("berthData", berths);
	}

	/** The berth's new (01) or entered (02) order, if any. */
	private static Order active(String berth) {
		for (Order o : s.orders) {
			if (berth != null && berth.equals(o.berth) && (o.status.equals("01") || o.status.equals("02"))) {
				return o;
			}
		}
		return null;
	}

	/** statetype 1: shares open for booking (pools and berths without an active order); 2: berths booked now. */
	private static Object shares(Req r, int statetype) {
		Park p = s.park(r.p("carparkid"));
		List<Object> data = new ArrayList<Object>();
		for (Share sh : s.shares) {
			Order o = active(sh.berth);
			if (p == null || !sh.park.equals(p.id) || (statetype == 1) != (o == null)) {
				continue;
			}
			Berth b = berth(p, sh.berth);
			Lock l = null;
			for (Lock x : s.locks) {
				if (sh.berth != null && sh.berth.equals(x.berth)) {
					l = x;
				}
			}
			List<Object> in = new ArrayList<Object>(), out = new ArrayList<Object>();
			for (Door d : p.doors) {
				Map<String, Object> g = obj("name", d.name, "latitude", p.lat, "longitude", p.lon, "parkid", Integer.parseInt(p.id),
						"floorid", 1, "wlatitude", p.lat, "wlongitude", p.lon);
				if (!d.type.equals("02")) {
					in.add(g);
				}
				if (!d.type.equals("01")) {
					out.add(g);
				}
			}
			data.add(obj("isThirdParty", "0", "appointmentMins", "0", "statetype", statetype,
					"preStartTime", o == null ? "" : t(o.preStart), "preEndTime", o == null ? "" : t(o.preEnd),
					"isGroundlock", l == null ? "0" : "1", "groundlockid", l == null ? "" : l.id, "shareid", sh.id, "carparkid", p.id,
					"berthid", b == null ? "" : b.id, "berthnum", b == null ? "" : b.num, "sharetype", sh.sharetype,
					"sharenum", String.valueOf(b == null ? sh.count : 1), "emptynum", String.valueOf(b == null ? sh.count : o == null ? 1 : 0),
					"startTime", sh.startTime, "endTime", sh.endTime, "beforeMins", p.beforeMins, "beforePrice", p.beforePrice,
					"afterMins", p.afterMins, "afterPrice", p.afterPrice, "enstopDeposit", p.enstopDeposit,
					"defaultDeposit", p.defaultDeposit, "exceedPrice", p.exceedPrice, "repeatDate", sh.repeatDate == null ? "" : sh.repeatDate,
					"isClose", "0", "sfbhglf", "1", "isReserve", statetype == 1 ? "1" : "0", "isAuthentication", "0",
					"description", sh.description, "shareCredit", "15", "parkLon", String.valueOf(p.lon), "parkLat", String.valueOf(p.lat),
					"berthLon", String.valueOf(p.lon), "berthLat", String.valueOf(p.lat), "entranceData", in, "exitData", out,
					"floorid", b == null ? "" : b.floor));
		}
		return ok("berthShareData", data);
	}

	// ---------------------------------------------------------------- statistics

	/** Sums of a park's orders that left in [from, to), plus the settled months lying wholly inside it. */
	private static final class Takings {
		int cars, overNum, orders;
		double money, overMoney, hours;

		Takings(Park p, long from, long to) {
			for (Order o : s.orders) {
				if (!o.park.equals(p.id)) {
					continue;
				}
				if (o.order != null && o.order >= from && o.order < to) {
					orders++;
				}
				if (o.status.equals("04") && o.out >= from && o.out < to) {
					cars++;
					money += (fee(p, o) + o.cash) / 100.0;
					hours += (o.out - (o.in == null ? o.out : o.in)) / (double) HOUR;
					if (o.cash > 0) {
						overNum++;
						overMoney += o.cash / 100.0;
					}
				}
			}
			for (MonthStat m : months(p, from, to)) {
				cars += m.carNum;
				orders += m.carNum;
				money += m.money;
				hours += m.hours;
				overNum += m.overTimeNum;
				overMoney += m.overTimeMoney;
			}
		}
	}

	private static List<MonthStat> months(Park p, long from, long to) {
		List<MonthStat> list = new ArrayList<MonthStat>();
		for (MonthStat m : s.monthStats) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(s.start);
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.MONTH, m.month);
			long a = c.getTimeInMillis();
			c.add(Calendar.MONTH, 1);
			if (m.park.equals(p.id) && from <= a && c.getTimeInMillis() <= to) {
				list.add(m);
			}
		}
		return list;
	}

	private static Object profit(Req r) {
		Park p = s.park(r.p("statistics.carparkid"));
		long from = date(r.p("statistics.startTime"), 0), to = date(r.p("statistics.endTime"), Long.MAX_VALUE);
		if (p == null) {
			return fail("06");
		}
		Takings k = new Takings(p, from, to);
		return obj("status", "true", "carparkname", p.name, "area", p.area, "totalCarNum", k.cars, "overTimeNum", k.overNum,
				"totalMoney", round(k.money), "totalPropertyRevenue", round(k.money * p.propertyShare),
				"totalOwnerRevenue", round(k.money * p.ownerShare),
				"totalCompanyRevenue", round(k.money * p.propertyShare),
				"totalTime", Math.round(k.hours * 60), "totalTimeHours", String.format("%.1f", k.hours),
				"startTime", obj("time", from), "endTime", obj("time", to));
	}

	private static Object revenueDetails(Req r) {
		Park p = s.park(r.p("statistics.carparkid"));
		long from = date(r.p("statistics.startTime"), 0), to = date(r.p("statistics.endTime"), Long.MAX_VALUE);
		List<Object> list = new ArrayList<Object>();
		Takings k = p == null ? null : new Takings(p, from, to);
		if (k != null && (k.cars > 0 || k.orders > 0)) {
			int shared = 0;
			for (Share sh : s.shares) {
				shared += sh.park.equals(p.id) ? (sh.berth == null ? sh.count : 1) : 0;
			}
			list.add(obj("carparkBerthShareNum", shared, "carparkCarNum", k.cars, "carparkTotalOrder", k.orders,
					"carparkMoney", round(k.money), "carparkPropertyRevenue", round(k.money * p.propertyShare),
					"carparkOwnerRevenue", round(k.money * p.ownerShare),
					"carparkCompanyRevenue", round(k.money * p.propertyShare),
					"carparkTime", Math.round(k.hours * 60), "carparkTotalTimeHours", String.format("%.1f", k.hours),
					"carparkid", Long.parseLong(p.id), "carparkname", p.name, "city", p.city,
					"overTimeNum", k.overNum, "totalOverTimeMoney", round(k.overMoney)));
		}
		return list;
	}

	// ---------------------------------------------------------------- road gates

	private static Object gateList(Req r) {
		String park = r.p("carparkid"), plate = r.p("plate_no");
		boolean in = !r.p("isImport").equals("0");
		List<Visit> list = new ArrayList<Visit>();
		for (Visit v : s.gate) {
			if (v.park.equals(park) && (in || v.out != null) && plateHas(v.plate, plate)) {
				list.add(v);
			}
		}
		list.sort(Comparator.comparingLong((Visit v) -> in ? v.in : v.out).reversed());
		int page = Math.max(1, r.num("currentPage", 1)), size = r.num("pageSize", s.pageSize), from = (page - 1) * size;
		List<Object> rows = new ArrayList<Object>();
		for (int i = from; i < Math.min(list.size(), from + size); i++) {
			Visit v = list.get(i);
			Owner ow = owner(v.plate);
			rows.add(obj("importLogid", "I" + v.id, "exit_logid", v.out == null ? "" : "E" + v.id, "carparkid", v.park,
					"plateNo", v.plate, "enterTime", t(v.in), "cardNo", ow == null ? "" : "M" + v.plate.hashCode() % 100000,
					"npCorrected", "0", "status", v.out == null ? "1" : "2", "capImage", "photo/" + (in ? "I" : "E") + v.id + ".png",
					"customType", ow == null ? "4" : ow.type, "isImport", in ? "1" : "0", "leaveTime", in ? "" : t(v.out)));
		}
		return obj("rows", rows, "currentPage", String.valueOf(page),
				"totalPage", String.valueOf(Math.max(1, (list.size() + size - 1) / size)));
	}

	private static Object gateStatic(Req r) {
		String park = r.p("carparkid");
		long from = date(r.p("startTime"), 0), to = date(r.p("endTime"), Long.MAX_VALUE);
		int temEn = 0, temLe = 0, regEn = 0, regLe = 0, income = 0;
		for (Visit v : s.gate) {
			if (!v.park.equals(park)) {
				continue;
			}
			boolean reg = owner(v.plate) != null;
			if (v.in >= from && v.in < to) {
				if (reg) {
					regEn++;
				} else {
					temEn++;
				}
			}
			if (v.out != null && v.out >= from && v.out < to) {
				if (reg) {
					regLe++;
				} else {
					temLe++;
					income += v.fee;
				}
			}
		}
		Park p = s.park(park);
		for (MonthStat m : p == null ? new ArrayList<MonthStat>() : months(p, from, to)) {
			temEn += m.temEn;
			temLe += m.temLe;
			regEn += m.regEn;
			regLe += m.regLe;
			income += m.income;
		}
		return obj("totalEnterCar", temEn + regEn, "totalLeaveCar", temLe + regLe, "totalTemEnCar", temEn,
				"totalTemLeCar", temLe, "totalRegEnCar", regEn, "totalRegLeCar", regLe, "totalincome", income);
	}

	private static Object carparkStatus(Req r) {
		Park p = s.park(r.p("carparkid"));
		if (p == null) {
			return fail("06");
		}
		int idle = 0;
		for (Berth b : p.berths) {
			idle += active(b.id) == null ? 1 : 0;
		}
		return obj("id", p.id, "parkLocNums", String.valueOf(p.berths.size()), "parkLocNumsIdle", String.valueOf(idle),
				"carparkid", p.id, "memo", "");
	}

	private static Owner owner(String plate) {
		for (Owner o : s.owners) {
			if (o.plate.equals(plate)) {
				return o;
			}
		}
		return null;
	}

	/** A placeholder capture photo: a PNG in a colour taken from the name, with a plate-like bar. */
	private static Reply photo(Req r) throws Exception {
		int w = 320, h = 240, rgb = 0x406080 + (r.path.hashCode() & 0x3f3f3f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = x > 100 && x < 220 && y > 150 && y < 185 ? 0x1a3fa0 : rgb;
				raw.write(c >> 16);
				raw.write(c >> 8 & 0xff);
				raw.write(c & 0xff);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return Reply.bytes("image/png", png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16 & 0xff);
		out.write(v >>> 8 & 0xff);
		out.write(v & 0xff);
	}

	// ---------------------------------------------------------------- helpers

	/** Orders matching, the latest step first. */
	private static List<Order> find(Predicate<Order> test) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : s.orders) {
			if (test.test(o)) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingLong(ParkApi::latest).reversed());
		return list;
	}

	/** The time of the order's last step: left, ended, entered or ordered. */
	private static long latest(Order o) {
		Long t = o.status.equals("04") ? o.out : o.status.equals("03") ? o.end : o.status.equals("02") ? o.in : null;
		return t == null ? o.order : t;
	}

	private static boolean plateHas(String plate, String part) {
		return part.isEmpty() || plate.toUpperCase().contains(part.toUpperCase());
	}

	private static Share shareOf(String berth) {
		for (Share sh : s.shares) {
			if (berth != null && berth.equals(sh.berth)) {
				return sh;
			}
		}
		return null;
	}

	private static Door door(Park p, String id) {
		for (Door d : p.doors) {
			if (d.id.equals(id)) {
				return d;
			}
		}
		return null;
	}

	private static String doorName(Park p, String id) {
		Door d = id == null ? null : door(p, id);
		return d == null ? "" : d.name;
	}

	/** The first door of the park that serves as an entrance ("01") or an exit ("02"). */
	private static String firstDoor(Park p, String kind) {
		for (Door d : p.doors) {
			if (d.type.equals(kind) || d.type.equals("03")) {
				return d.id;
			}
		}
		return null;
	}

	private static Berth berth(Park p, String id) {
		for (Berth b : p.berths) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	private static String berthNum(Park p, String id) {
		Berth b = id == null ? null : berth(p, id);
		return b == null ? "" : b.num;
	}

	private static long fen(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}

	private static double round(double yuan) {
		return Math.round(yuan * 100) / 100.0;
	}

	/** Epoch ms text, or "null" when unset. */
	private static String t(Long ms) {
		return ms == null ? "null" : String.valueOf(ms);
	}

	/** "yyyy-MM-dd HH:mm", or "" when unset (the pre lists show these texts as they come). */
	private static String fmt(Long ms) {
		return ms == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	/** "yyyy-M-d", "yyyy-MM-dd HH:mm:ss", "yyyy-MM" (local time) or epoch ms; def when empty or unreadable. */
	static long date(String text, long def) {
		Matcher m = DATE.matcher(text);
		if (!m.find()) {
			try {
				return Long.parseLong(text);
			} catch (NumberFormatException e) {
				return def;
			}
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, m.group(3) == null ? 1 : Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		return c.getTimeInMillis();
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> o = obj("status", "true");
		o.putAll(obj(kv));
		return o;
	}

	private static Map<String, Object> fail(String code) {
		return obj("status", "false", "errorcode", code);
	}
}
