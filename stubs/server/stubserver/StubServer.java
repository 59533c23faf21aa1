// Part of the replacement for the web service host that can't be had: the stub web service the app talks to in tests and by hand.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.h2.tools.RunScript;

/**
 * Serves {@code …/DBS.PPC/ServiceOrders.asmx/<Method>}, {@code …/ServiceOrders.svc/<Method>} and
 * {@code …/Images/<file>} (any case, any prefix, GET or POST) on 127.0.0.1 from an in-memory H2
 * database created from {@code seed.sql}. Requests are handled one at a time.
 */
public final class StubServer {
	private static final AtomicInteger INSTANCES = new AtomicInteger();
	private static final String ASMX = "/dbs.ppc/serviceorders.asmx/", SVC = "/serviceorders.svc/", IMAGES = "/images/";
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Connection db;
	private final HttpServer http;

	private StubServer(int port) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:stub" + INSTANCES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.sql")) {
			if (in == null)
				throw new IOException("seed.sql is not on the class path");
			RunScript.execute(db, new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		CoreCalls.register(this);
		OrderCalls.register(this);
		HistoryCalls.register(this);
		FileCalls.register(this);
		CustomerCalls.register(this);
		PartsCalls.register(this);
		ScheduleCalls.register(this);
		EquipmentCalls.register(this);
		S2000Calls.register(this);
		PaymentCalls.register(this);
		LaborCalls.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on the port (0 = a free one). */
	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The database, for tests to check what the calls wrote. */
	public Connection db() {
		return db;
	}

	public void stop() {
		http.stop(0);
		try {
			if (db.isClosed())
				return;
			db.createStatement().execute("SHUTDOWN");
			db.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a web method; names match ignoring case, asmx and svc apart. */
	public void register(String method, boolean svc, Handler h) {
		handlers.put(key(method, svc), h);
	}

	private static String key(String method, boolean svc) {
		return (svc ? "svc/" : "asmx/") + method.toLowerCase(Locale.ROOT);
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath(), low = path.toLowerCase(Locale.ROOT);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int a = low.indexOf(ASMX), s = low.indexOf(SVC), i = low.indexOf(IMAGES);
			boolean svc = a < 0 && s >= 0;
			String method = a >= 0 ? path.substring(a + ASMX.length()) : s >= 0 ? path.substring(s + SVC.length()) : null;
			Handler h = method == null ? null : handlers.get(key(method.replaceAll("/+$", ""), svc));
			if (h != null) {
				Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				form(ex.getRequestURI().getRawQuery(), params);
				if (!body.stripLeading().startsWith("<"))
					form(body, params);
				out = h.handle(new Call(svc, params, body, db)).getBytes(StandardCharsets.UTF_8);
			} else if (method == null && i >= 0 && (out = image(path.substring(i + IMAGES.length()))) != null) {
				type = URLConnection.guessContentTypeFromName(path);
				type = type == null ? "application/octet-stream" : type;
			} else {
				status = 404;
				type = "text/plain; charset=utf-8";
				out = ("No such method or file: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain; charset=utf-8";
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The stored bytes of a document by file name, or null. */
	private byte[] image(String file) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement("SELECT data FROM Documents WHERE LOWER(filename)=LOWER(?) ORDER BY id DESC")) {
			ps.setString(1, file);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getBytes(1) : null;
			}
		}
	}

	/** Adds the fields of a query string or form body (UTF-8; a value that is not valid percent-encoding is kept as sent). */
	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Runs the server on the port given (default 8080) until the process is killed. */
	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub web service running. In the app's URL dialog type 127.0.0.1:" + s.port()
				+ "/fs (any folder after the port) and choose GE or S2000; log in as T1, PIN 1234.");
	}
}
