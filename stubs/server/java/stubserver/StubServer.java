/*
 * Stand-in for the community platform's server, which can't be had here: a small working
 * replacement on loopback. It serves the paths that HttpPostHelper posts to, keeps its data
 * in memory (seeded from stub-data.json) and changes it as requests come in; a GET of another
 * path answers the file of that path under resources/files (the pictures and pages the data names).
 * Run alone: see README ("Server stand-in").
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

	/** One endpoint: computes the answer body from the request and the store. */
	public interface Endpoint {
		String handle(Request request) throws Exception;
	}

	/** Path prefixes of HttpPostHelper's call forms. */
	public static final String DOWNLOAD = "community-api/cxf/rest/communitywebservice/";
	public static final String DOWNLOAD_BZ = "community-api/cxf/rest/bestpaywebservice/";
	public static final String OLD = "old/";
	public static final String MARKET = "market/";
	public static final String CAR = "car/";
	public static final String AISHEQU = "aishequ/";

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Store store;
	private HttpServer server;

	public StubServer() {
		store = Store.load();
		CoreApi.register(this);
		AccountApi.register(this);
		PropertyApi.register(this);
		MerchantsApi.register(this);
		HousingApi.register(this);
		EventsApi.register(this);
		FeesApi.register(this);
		HousesApi.register(this);
		MarketApi.register(this);
	}

	public Store store() {
		return store;
	}

	/** Registers an endpoint under a call form's prefix, e.g. on(DOWNLOAD, "getMineHouseList", ...). */
	public void on(String prefix, String name, Endpoint endpoint) {
		endpoints.put("/" + prefix + name, endpoint);
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public StubServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Endpoint endpoint = endpoints.get(path);
		InputStream shipped = endpoint == null && exchange.getRequestMethod().equals("GET")
				? StubServer.class.getResourceAsStream("/files" + path) : null;
		if (shipped != null) {
			// A picture or page that the data names, as shipped.
			try (InputStream file = shipped; OutputStream out = exchange.getResponseBody()) {
				byte[] bytes = file.readAllBytes();
				exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(path));
				exchange.sendResponseHeaders(200, bytes.length);
				out.write(bytes);
			}
			return;
		}
		int status = 200;
		String body;
		if (endpoint == null) {
			status = 404;
			body = "no such endpoint: " + path;
		} else {
			try {
				Request request = new Request(parseForm(readAll(exchange.getRequestBody())));
				synchronized (store) {
					body = endpoint.handle(request);
				}
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e);
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer stub = new StubServer().start(port);
		System.out.println("Server stand-in at " + stub.baseUrl());
	}
}
