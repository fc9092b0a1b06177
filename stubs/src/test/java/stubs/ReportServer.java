package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the stats server (/UMS/log/coop) and the channel selector
 * (/sdk-selector/receive-data), which can't be had here. stubs/hosts points their names at
 * 127.0.0.1, where this serves them on port 80.
 */
public final class ReportServer {
	/** The "params" of every report received, in order. */
	public static final List<String> reports = new CopyOnWriteArrayList<String>();

	/** The operator of every channel query received, in order. */
	public static final List<String> queries = new CopyOnWriteArrayList<String>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		final Properties orders = new Properties();
		try (InputStream in = new FileInputStream("stubs/selector.properties")) {
			orders.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/UMS/log/coop", exchange -> {
			String report = form(exchange).get("params");
			System.out.println("stats server got: " + report);
			reports.add(report);
			answer(exchange, "");
		});
		server.createContext("/sdk-selector/receive-data", exchange -> {
			String operator = form(exchange).get("operator");
			queries.add(operator);
			String order = orders.getProperty("" + operator);
			answer(exchange, order == null ? "" : "sdk.order=" + order);
		});
		server.start();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
