// Stand-in for the game's order server, which the plug-in asks to make an order before a payment:
// a small HTTP server on 127.0.0.1 (a free port). It answers the order POST with JSON whose
// url_params it makes from the posted fields, or with an error JSON without url_params when
// openid, pay_token or payitem is empty.
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OrderServer implements HttpHandler {
	private final HttpServer server;
	/** The fields of the last order posted. */
	public volatile Map<String, String> lastOrder;

	private OrderServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public static OrderServer start() throws IOException {
		return new OrderServer();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/tencent/mkorder";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		try (InputStream in = exchange.getRequestBody()) {
			for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		lastOrder = fields;
		String body = null;
		for (String name : new String[] { "openid", "pay_token", "payitem" }) {
			if (body == null && fields.getOrDefault(name, "").isEmpty()) {
				body = "{\"ret\":1001,\"msg\":\"" + name + " is empty\"}";
			}
		}
		if (body == null) {
			String urlParams = "/order?appid=" + enc(fields.get("appid")) + "&token="
					+ UUID.randomUUID().toString().replace("-", "") + "&payitem=" + enc(fields.get("payitem"))
					+ "&goodsmeta=" + enc(fields.get("goodsmeta")) + "&zoneid=" + enc(fields.get("zoneid"));
			body = "{\"ret\":0,\"url_params\":\"" + urlParams + "\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String enc(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
