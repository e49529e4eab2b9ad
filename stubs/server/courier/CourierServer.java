package courier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for the courier's servers: answers the URIs of the app's UriFactory (bill trace,
 * cities, outlets, orders, news) from the data files in stubs/server/data; orders are kept in
 * memory. Run: java stubs/server/courier/CourierServer.java [port] [data folder]
 * The bill trace checks its sign with the system property sign.key, by default the app's key.
 */
public class CourierServer {

	private final HttpServer server;
	private final File data;
	private final String signKey = System.getProperty("sign.key", "YOUR_SIGN_KEY");
	private final Map<String, Map<String, String>> orders = new HashMap<>();

	public static void main(String[] args) throws IOException {
		CourierServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/data");
		System.out.println("courier stub on http://127.0.0.1:" + stub.port());
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static CourierServer start(int port, String dataFolder) throws IOException {
		return new CourierServer(port, new File(dataFolder));
	}

	private CourierServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String reply;
		switch (path) {
		case "/TrackForPhone.aspx":
			reply = trace(query.get("billcode"), query.get("sign"));
			break;
		case "/get_quyu_hone.asp":
			reply = list("cities.txt", 0, query.get("areaid"), "quid=", 1, "::quyu=", 2);
			break;
		case "/get_wdlist_hone.asp":
			reply = list("outlets.txt", 0, query.get("quid"), "id=", 1, "::name=", 2);
			break;
		case "/get_wd_hone.asp":
			reply = outlet(query.get("id"));
			break;
		case "/CreateOrder/Post.ashx":
			reply = createOrder(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			break;
		case "/CreateOrder/SearchOrderState.ashx":
			reply = orderState(query.get("ordernumber"));
			break;
		case "/news_getList.asp":
			reply = news(null, Integer.parseInt(query.getOrDefault("messagenum", "0")));
			break;
		case "/news_getDetails.asp":
			reply = news(query.get("id"), 1);
			break;
		default:
			reply = null;
		}
		byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** One scan a detail, oldest first; none for an unknown bill or a wrong sign. */
	private String trace(String code, String sign) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (code != null && md5(today + signKey + code).equals(sign)) {
			for (String[] row : rows("bills.txt")) {
				if (row[0].equals(code)) {
					xml.append("<detail><time>").append(xml(row[1])).append("</time><scantype>")
							.append(xml(row[2])).append("</scantype><memo>").append(xml(row[3]))
							.append("</memo></detail>");
				}
			}
		}
		return xml.append("</root>").toString();
	}

	/** The rows whose column key equals value, as "k1v1k2v2" joined by commas. */
	private String list(String file, int key, String value, String k1, int v1, String k2, int v2)
			throws IOException {
		StringJoiner reply = new StringJoiner(",");
		for (String[] row : rows(file)) {
			if (row[key].equals(value)) {
				reply.add(k1 + row[v1] + k2 + row[v2]);
			}
		}
		return reply.toString();
	}

	private String outlet(String id) throws IOException {
		String[] keys = { "name", "manager", "telnumbe", "address", "surearea", "noarea" };
		for (String[] row : rows("outlets.txt")) {
			if (row[1].equals(id)) {
				StringJoiner reply = new StringJoiner("::");
				for (int i = 0; i < keys.length; i++) {
					reply.add("<b>" + keys[i] + "</b>=" + row[i + 2]);
				}
				return reply.toString();
			}
		}
		return "";
	}

	private synchronized String createOrder(Map<String, String> order) {
		for (String field : new String[] { "mobilephone", "username", "address" }) {
			if (order.getOrDefault(field, "").isEmpty()) {
				return "{\"err\":\"缺少" + field + "\",\"rst\":\"\"}";
			}
		}
		String number = String.valueOf(10000001 + orders.size());
		order.put("order_number", number);
		order.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		orders.put(number, order);
		return "{\"err\":\"\",\"rst\":" + json(order, "order_number", "order_number", "timestamp", "timestamp") + "}";
	}

	private synchronized String orderState(String number) {
		Map<String, String> order = orders.get(number);
		if (order == null) {
			return "{\"err\":\"订单不存在\",\"rst\":\"\"}";
		}
		order.put("state", "已受理");
		return "{\"err\":\"\",\"rst\":" + json(order, "order_number", "order_number", "timestamp", "timestamp",
				"state", "state", "name", "username", "phone", "mobilephone", "address", "address") + "}";
	}

	/** With an id, that item with its content; otherwise the first count items without it. */
	private String news(String id, int count) throws IOException {
		String[] keys = { "id", "biaoti", "laiyuan", "shijian", "neirong" };
		StringJoiner reply = new StringJoiner(",", "[", "]");
		for (String[] row : rows("news.txt")) {
			if (count > 0 && (id == null || row[0].equals(id))) {
				StringJoiner item = new StringJoiner(",", "{", "}");
				for (int i = 0; i < (id == null ? 4 : 5); i++) {
					item.add(quote(keys[i]) + ":" + quote(row[i]));
				}
				reply.add(item.toString());
				count--;
			}
		}
		return reply.toString();
	}

	/** Rows of a data file, columns split at '|'; blank lines and '#' lines are left out. */
	private List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** A JSON object of the given pairs: the name in the reply, then the key in values. */
	private static String json(Map<String, String> values, String... names) {
		StringJoiner object = new StringJoiner(",", "{", "}");
		for (int i = 0; i < names.length; i += 2) {
			object.add(quote(names[i]) + ":" + quote(values.getOrDefault(names[i + 1], "")));
		}
		return object.toString();
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < 0x20) {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
