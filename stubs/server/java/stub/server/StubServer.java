package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the parking back end (BaseUrl = /manager/, Road = /road/) and, later, the map server:
 * one JDK HTTP server on 127.0.0.1, port from system property stub.port (default 18080). Hosts fixed in
 * code reach it through the HTTP proxy setting, so it routes on the request path only (an absolute URI
 * still gives its path), with duplicate slashes folded. GET and POST alike; parameters come from the
 * query string and a form body. Every reply is computed from {@link State} (seed file at start).
 */
public final class StubServer {

	/** One endpoint: gets the request, gives the reply. */
	public interface Route {
		Reply handle(Req req) throws Exception;
	}

	/** A request: folded path, decoded parameters (query, then form body) and the raw body. */
	public static final class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;

		Req(String path, byte[] body) {
			this.path = path;
			this.body = body;
		}

		/** The parameter, or "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public int num(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** A reply: status code, content type, bytes. */
	public static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object o) {
			return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply bytes(String type, byte[] b) {
			return new Reply(200, type, b);
		}

		static Reply notFound(String path) {
			return new Reply(404, "text/plain;charset=UTF-8", ("no route: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	private static final Map<String, Route> PREFIXES = new ConcurrentHashMap<String, Route>();
	private static State state;
	private static String base;
	/** While true every request gets 503, as when the phone has no network (tests set it). */
	public static volatile boolean offline;

	private StubServer() {
	}

	/** Registers an exact path, e.g. "/manager/serverTime_now". */
	public static void route(String path, Route r) {
		ROUTES.put(path, r);
	}

	/** Registers every path under a prefix ending in "/", e.g. "/road/photo/"; the longest prefix wins. */
	public static void prefix(String prefix, Route r) {
		PREFIXES.put(prefix, r);
	}

	/**
	 * Starts the server once per JVM (later calls return the same base), e.g. "http://127.0.0.1:18080".
	 * Its threads are daemons, so it never keeps a JVM alive. When another class loader of this JVM (a
	 * second Robolectric sandbox) started it already, the base is returned and {@link #state()} is null.
	 */
	public static synchronized String start() {
		if (base != null) {
			return base;
		}
		String running = System.getProperty("stub.server.base");
		if (running != null) {
			return base = running;
		}
		try {
			state = State.load();
			ParkApi.register(state);
			NavApi.register(state);
			MapApi.register(state);
			int port = Integer.getInteger("stub.port", 18080);
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread takes its daemon flag from the thread that starts the server
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			base = "http://127.0.0.1:" + port;
			System.setProperty("stub.server.base", base);
			return base;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	/** The live state, for tests to look at (started on first use). */
	public static State state() {
		start();
		return state;
	}

	/** Runs the server until the process is ended. */
	public static void main(String[] args) throws InterruptedException {
		System.out.println("stand-in server at " + start() + "/manager/ and " + base + "/road/");
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (offline) {
			send(ex, new Reply(503, "text/plain;charset=UTF-8", new byte[0]));
			return;
		}
		try {
			String path = ex.getRequestURI().getPath();
			path = path == null ? "/" : path.replaceAll("/{2,}", "/");
			Req req = new Req(path, readAll(ex.getRequestBody()));
			parse(ex.getRequestURI().getRawQuery(), req.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String text = req.text().trim();
			if ((type != null && type.startsWith("application/x-www-form-urlencoded"))
					|| (text.contains("=") && !text.startsWith("[") && !text.startsWith("{"))) {
				parse(text, req.params);
			}
			Reply reply;
			Route r = ROUTES.get(path);
			if (r == null) {
				String best = null;
				for (String p : PREFIXES.keySet()) {
					if (path.startsWith(p) && (best == null || p.length() > best.length())) {
						best = p;
					}
				}
				r = best == null ? null : PREFIXES.get(best);
			}
			reply = r == null ? Reply.notFound(path) : r.handle(req);
			send(ex, reply);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
		}
	}

	private static void send(HttpExchange ex, Reply reply) throws IOException {
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** k=v&k=v, URL-decoded as UTF-8; raw (unencoded) non-ASCII text is taken as it arrives. */
	static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			into.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c < 0x80) {
				out.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
