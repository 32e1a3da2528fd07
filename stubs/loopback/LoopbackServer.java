/*
 * The one HTTP server on 127.0.0.1 that the loopback stand-ins for the project's servers
 * (sign-in, SMS, friends, menu/config, push config) answer on. None of those servers can be had
 * here; each stand-in registers its paths with handle() and works out its answers from the
 * request. Runs and tests point the code's server setting at url().
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LoopbackServer {

	/** Answers one request: its query and form parameters, and its path. */
	public interface Handler {
		String answer(String path, Map<String, String> params) throws Exception;
	}

	private static HttpServer server;

	private LoopbackServer() {
	}

	/** Starts the server once; gives its base URL, "http://127.0.0.1:port". */
	public static synchronized String url() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Serves every path under prefix with the handler; a later call for the prefix replaces it. */
	public static synchronized void handle(String prefix, final Handler handler) throws IOException {
		url();
		try {
			server.removeContext(prefix);
		} catch (IllegalArgumentException notThere) {
		}
		server.createContext(prefix, new Exchange(handler));
	}

	public static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static final class Exchange implements HttpHandler {
		private final Handler handler;

		Exchange(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(read(exchange.getRequestBody())));
			byte[] body;
			int status = 200;
			try {
				body = handler.answer(exchange.getRequestURI().getPath(), params).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}

		private static String read(InputStream in) throws IOException {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toString(StandardCharsets.UTF_8);
		}
	}
}
