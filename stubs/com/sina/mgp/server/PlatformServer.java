/*
 * Stand-in for the game-platform server (and the status, pay and statistics servers), which
 * cannot be had here: a small HTTP server on 127.0.0.1 that answers each path the SDK calls with
 * JSON made from the request, and keeps every request it took for tests to read. The friend list
 * comes from friends.json beside this file. Paying an order answers unpaid unless a test's own
 * call to setPaid says otherwise.
 */
package com.sina.mgp.server;

import com.sina.mgp.sdk.api.BaseApi;
import com.sina.mgp.sdk.api.PayAPI;
import com.sina.mgp.sdk.api.StatusAPI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

	/**
	 * One request as it reached the server.
	 */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();

	private final HttpServer server;
	private final JSONArray friends;
	private final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private final AtomicLong ids = new AtomicLong(1000);
	private volatile boolean paid;

	public PlatformServer() throws IOException, JSONException {
		InputStream in = PlatformServer.class.getResourceAsStream("friends.json");
		friends = new JSONArray(new String(readAll(in), StandardCharsets.UTF_8));
		in.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * Points every server setting of the SDK at this server.
	 */
	public PlatformServer pointSdkHere() {
		BaseApi.baseUrlSng = url();
		PayAPI.ordURL = url() + "pay.php";
		StatusAPI.statusURL = url() + "statuses/";
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * For tests only: whether paying an order succeeds from now on.
	 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/**
	 * A system message that notification/show will hand out.
	 */
	public void addMessage(long id, int type, String text) throws JSONException {
		messages.add(new JSONObject().put("id", id).put("type", type).put("text", text));
	}

	/**
	 * The latest request to a path, or null.
	 */
	public Request last(String path) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).path.equals(path)) {
				return requests.get(i);
			}
		}
		return null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1));
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		requests.add(request);
		int status = 200;
		byte[] answer;
		String contentType = "application/json; charset=utf-8";
		try {
			if (request.path.startsWith("avatar/")) {
				answer = avatar(request.path);
				contentType = "image/png";
			} else {
				JSONObject json = answer(request);
				if (json == null) {
					status = 404;
					json = new JSONObject().put("error_message", "no such path: " + request.path);
				} else if (json.has("error") && json.length() == 1) {
					status = 400;
				}
				answer = json.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 500;
			answer = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private JSONObject answer(Request r) throws JSONException {
		Map<String, String> p = r.params;
		String path = r.path;
		if (path.equals("mgp/notification/show")) {
			long maxId = Long.parseLong(p.get("max_id"));
			JSONArray list = new JSONArray();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JSONObject m = messages.get(i);
				if (m.getLong("id") > maxId && (!p.containsKey("type") || p.get("type").equals(m.getString("type")))) {
					list.put(m);
				}
			}
			return new JSONObject().put("messages", list);
		}
		if (path.equals("mgp/friend/invite.json") || path.equals("mgp/friend/showoff.json")) {
			Set<String> known = new HashSet<String>();
			for (int i = 0; i < friends.length(); i++) {
				known.add(friends.getJSONObject(i).getString("id"));
			}
			JSONArray sent = new JSONArray();
			JSONArray failures = new JSONArray();
			for (String uid : p.get("uids").split(",")) {
				if (known.contains(uid)) {
					sent.put(new JSONObject().put("recipient_id", uid));
				} else {
					failures.put(new JSONObject().put("uid", uid).put("error", "not a friend"));
				}
			}
			return new JSONObject().put("invitation", sent).put("failures", failures);
		}
		if (path.equals("mgp/friend/unused_bilaterals.json")) {
			if (!p.containsKey("uid")) {
				return new JSONObject().put("error", "not signed in");
			}
			JSONArray users = new JSONArray();
			for (int i = 0; i < friends.length(); i++) {
				JSONObject f = friends.getJSONObject(i);
				users.put(new JSONObject(f.toString()).put("avatar", url() + "avatar/" + f.getString("id") + ".png"));
			}
			return new JSONObject().put("users", users);
		}
		if (path.equals("pay.php")) {
			return pay(p);
		}
		if (path.equals("mgp/statistics/upload.json")) {
			byte[] file = r.files.get("file");
			return file == null ? new JSONObject().put("error", "no file") : new JSONObject().put("result", 1).put("size", file.length);
		}
		if (path.equals("statuses/update.json") || path.equals("statuses/upload.json")) {
			JSONObject status = new JSONObject().put("id", ids.incrementAndGet()).put("text", p.get("status"));
			if (r.files.containsKey("pic")) {
				status.put("pic_size", r.files.get("pic").length);
			}
			return status;
		}
		if (path.equals("appsvc/appsvc.php") || path.startsWith("mgp/app/") || path.startsWith("mgp/suggest/")
				|| path.startsWith("mgp/gift/") || path.startsWith("mgp/rank/")) {
			return new JSONObject().put("result", 1).put("request", new JSONObject(p));
		}
		return null;
	}

	private JSONObject pay(Map<String, String> p) throws JSONException {
		if ("order".equals(p.get("method"))) {
			double amount;
			try {
				amount = Double.parseDouble(p.get("amount"));
			} catch (RuntimeException e) {
				amount = 0;
			}
			if (amount <= 0 || !p.containsKey("signature")) {
				return new JSONObject().put("error_message", "订单参数错误").put("code", "21301");
			}
			String orderId = "ord" + ids.incrementAndGet();
			orders.put(orderId, p.get("amount"));
			return new JSONObject().put("order_id", orderId).put("amount", p.get("amount"));
		}
		String orderId = p.get("order_id");
		if (!orders.containsKey(orderId)) {
			return new JSONObject().put("error_message", "订单不存在").put("code", "21302");
		}
		if (!paid) {
			return new JSONObject().put("order_id", orderId).put("error_message", "未支付").put("code", "21303");
		}
		return new JSONObject().put("order_id", orderId).put("status", "paid");
	}

	private static byte[] avatar(String path) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x2E, 0x6F, 0xB7));
		g.fillOval(0, 0, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				request.files.put(name, content);
			} else {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
