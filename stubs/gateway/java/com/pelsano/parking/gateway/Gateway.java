package com.pelsano.parking.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelsano.parking.protocol.entity.ResponseHeader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the parking gateway (the app's server, which can't be had here): a plain JDK HTTP
 * server on 127.0.0.1. POST /gateway takes the signed form that InnotekHttpUtils sends (service,
 * app_id, req_time, data, sign) and refuses a bad sign; the newer API's services answer a JSON
 * envelope whose "response" is the "&~|" text the app's factories parse, the XML API's services
 * answer the "Innotek" XML of the app's entities (or its JSON form when format=json). GET /h5/...
 * serves the H5 pages, /download/... the files it offers. Its state (Parking) starts from seed.json.
 */
public class Gateway {

	/** The key the app signs with (ConstConfig.SIGN_KEY). */
	static final String SIGN_KEY = System.getProperty("parking.gateway.key", "parking-android-key");

	private static Gateway sRunning;

	final Parking parking = new Parking(Seed.load(), this);
	private final HttpServer server;
	private final Persister persister = new Persister();
	final Gson gson = new Gson();
	private final Map<String, Integer> served = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

	private Gateway(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gateway", this::handleGateway);
		server.createContext("/h5/", this::handlePage);
		server.createContext("/download/", this::handleDownload);
		server.createContext("/notify/", this::handleNotify);
		server.start();
	}

	/** Starts the gateway on the port once in this process; the running one otherwise. */
	public static synchronized Gateway start(int port) throws IOException {
		if (sRunning == null)
			sRunning = new Gateway(port);
		return sRunning;
	}

	/** The port of the setting parking.gateway.url. */
	public static int portOf(String url) {
		Matcher m = Pattern.compile(":(\\d+)").matcher(url.substring(url.indexOf("//") + 2));
		return m.find() ? Integer.parseInt(m.group(1)) : 80;
	}

	/** The SMS stand-in's outbox: the captcha last texted to the mobile for the purpose. */
	public String sentCaptcha(String mobile, String reason) {
		return parking.sentCaptcha(mobile, reason);
	}

	/** How many requests of the service it has answered. */
	public int served(String service) {
		return served.getOrDefault(service, 0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static void log(String line) {
		System.out.println("[gateway] " + line);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(InputStream body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private void handleGateway(HttpExchange exchange) throws IOException {
		Map<String, String> p = form(exchange.getRequestBody());
		String service = p.get("service");
		String data = p.get("data") == null ? "" : p.get("data");
		String signed = p.get("service") + "&" + p.get("app_id") + "&" + p.get("req_time") + "&" + p.get("data");
		boolean signOk = md5(signed + SIGN_KEY).equals(p.get("sign"));
		String reply;
		try {
			if (data.startsWith("<")) {
				reply = parking.xmlService(service, xmlFields(data), signOk, "json".equals(p.get("format")));
			} else {
				reply = signOk ? parking.pipeService(service, data.split("\\|", -1))
						: envelope(401, "签名错误", null);
			}
		} catch (Exception e) {
			log(service + " failed: " + e);
			reply = envelope(500, "服务器错误", null);
		}
		served.merge(String.valueOf(service), 1, Integer::sum);
		log(service + " <- " + data.replaceAll("\\s+", " ") + (signOk ? "" : " (bad sign)"));
		send(exchange, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The flat BizContent of an XML request, element name to text; a list of numbers as "1,2,". */
	static Map<String, String> xmlFields(String xml) {
		Map<String, String> fields = new HashMap<String, String>();
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
		while (m.find())
			fields.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&amp;", "&"));
		Matcher list = Pattern.compile("<(\\w+)[^>]*>((\\s*<long>[^<]*</long>)+)\\s*</\\1>").matcher(xml);
		while (list.find())
			fields.put(list.group(1), list.group(2).replaceAll("\\s*<long>([^<]*)</long>", "$1,"));
		return fields;
	}

	/** The newer API's reply: "response" holds the data text. */
	String envelope(int code, String msg, String data) {
		JsonObject json = new JsonObject();
		json.addProperty("resultCode", String.valueOf(code));
		json.addProperty("resultMsg", msg);
		if (data != null)
			json.addProperty("response", data);
		json.addProperty("sign", md5(code + "&" + msg + "&" + data + SIGN_KEY));
		json.addProperty("sign_type", "MD5");
		return json.toString();
	}

	/** The XML API's reply in the entity's own XML, or {resultCode, resultMsg, response:{BizContent}} as JSON. */
	String entity(ResponseHeader reply, int code, String msg, boolean asJson) throws Exception {
		reply.resultCode = code;
		reply.resultMsg = msg;
		Field responseField = null;
		for (Field f : reply.getClass().getFields()) {
			if (f.getName().equals("response"))
				responseField = f;
		}
		if (responseField != null && responseField.get(reply) == null)
			responseField.set(reply, responseField.getType() == String.class ? msg : instance(responseField.getType()));
		String sign = md5(code + "&" + msg + SIGN_KEY);
		for (Field f : reply.getClass().getDeclaredFields()) {
			if (f.isAnnotationPresent(Element.class) && f.getName().startsWith("sign"))
				f.set(Modifier.isStatic(f.getModifiers()) ? null : reply, f.getName().equals("sign") ? sign : "MD5");
		}
		if (asJson) {
			JsonObject json = new JsonObject();
			json.addProperty("resultCode", code);
			json.addProperty("resultMsg", msg);
			JsonObject response = new JsonObject();
			Object biz = responseField.getType().getField("bizContent").get(responseField.get(reply));
			if (biz != null)
				response.add("BizContent", gson.toJsonTree(biz));
			json.add("response", response);
			return json.toString();
		}
		StringWriter xml = new StringWriter();
		persister.write(reply, xml);
		return xml.toString();
	}

	static <T> T instance(Class<T> type) throws Exception {
		java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	private void handlePage(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().replaceAll(".*/", "").replace(".html", "");
		send(exchange, 200, "text/html; charset=UTF-8", Pages.page(name).getBytes(StandardCharsets.UTF_8));
	}

	/** The payment service's notice that an order was paid. */
	private void handleNotify(HttpExchange exchange) throws IOException {
		Map<String, String> p = form(exchange.getRequestBody());
		boolean known = "TRADE_SUCCESS".equals(p.get("trade_status"))
				&& parking.paid(p.get("out_trade_no"), Math.round(Double.parseDouble(p.get("total_fee")) * 100));
		log("paid " + p.get("out_trade_no") + " " + p.get("total_fee") + (known ? "" : " (unknown order)"));
		send(exchange, 200, "text/plain", (known ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
	}

	/** The downloads: the start advertisement's picture, or a file standing for the version offered. */
	private void handleDownload(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (exchange.getRequestURI().getPath().endsWith(".png")) {
			java.awt.image.BufferedImage ad = new java.awt.image.BufferedImage(320, 470, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = ad.getGraphics();
			g.setColor(new java.awt.Color(0xFB8C00));
			g.fillRect(0, 0, 320, 470);
			javax.imageio.ImageIO.write(ad, "png", out);
			send(exchange, 200, "image/png", out.toByteArray());
			return;
		}
		out.write(("parking version " + parking.seed.version.appVersion).getBytes(StandardCharsets.UTF_8));
		send(exchange, 200, "application/vnd.android.package-archive", out.toByteArray());
	}
}
