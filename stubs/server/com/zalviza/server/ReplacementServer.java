package com.zalviza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's servers, which can't be had here. One small program, in memory:
 * the HTTP API on 127.0.0.1:80 (the path the string resources host and pichost name, and the fixed
 * provisioning URL, whose host stubs/hosts maps to this machine), the files it hands out, and the
 * sign-in service's SMS-number page. Each answer is made from what it was sent (see Store).
 * Tests and the start call start(); main() runs it by itself.
 */
public final class ReplacementServer {

	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 80;
	/** Where the server hands out its files. */
	public static final String FILES = "http://" + HOST + "/files/";

	/** Answers one API call; returns the JSON text of the reply. */
	interface Api {
		String answer(Call call) throws Exception;
	}

	/** One API call: its parameters, its body, and the user its session belongs to. */
	static final class Call {
		final Map<String, String> params;
		final byte[] body;
		Store.User user;

		Call(Map<String, String> params, byte[] body) {
			this.params = params;
			this.body = body;
		}

		/** The parameter's value; "" when it was not sent. */
		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	static final Store store = new Store();
	private static final Map<String, Api> apis = new HashMap<String, Api>();
	/** Calls that answer without a session: the splash and the screens before login. */
	private static final Set<String> open = new HashSet<String>();
	private static final Map<String, String> charsets = new HashMap<String, String>();
	private static HttpServer http;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("replacement server on http://" + HOST + ":" + HTTP_PORT);
	}

	/** Starts the servers once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		AccountApi.register();
		BrowseApi.register();
		VideoApi.register();
		PeopleApi.register();
		http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", ReplacementServer::serve);
		http.start();
		LiveServer.start();
	}

	public static Store store() {
		return store;
	}

	/** An API call that needs a signed-in user. */
	static void api(String name, Api api) {
		apis.put(name, api);
	}

	/** An API call that answers before login too. */
	static void openApi(String name, Api api) {
		apis.put(name, api);
		open.add(name);
	}

	/** The reply of name goes out in charset instead of UTF-8. */
	static void charset(String name, String charset) {
		charsets.put(name, charset);
	}

	static JSONObject reply(String result, Object items) throws Exception {
		return new JSONObject().put("result", result).put("items", items == null ? JSONObject.NULL : items);
	}

	static String ok(Object items) throws Exception {
		return reply("0", items).toString();
	}

	static String fail(String result, String text) throws Exception {
		return reply(result, text).toString();
	}

	static JSONArray list(JSONObject... rows) {
		JSONArray array = new JSONArray();
		for (JSONObject row : rows) {
			array.put(row);
		}
		return array;
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
			if (path.startsWith("/files/")) {
				byte[] file;
				synchronized (store) {
					file = store.files.get(path.substring("/files/".length()));
				}
				send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
			} else if (path.endsWith("/getwmsmsnum.php")) {
				send(exchange, 200, "text/xml; charset=UTF-8", SignInSms.XML.getBytes("UTF-8"));
			} else {
				String name = path.endsWith("/xpai") ? params.get("apicode") : path.substring(path.lastIndexOf('/') + 1);
				String charset = charsets.containsKey(name) ? charsets.get(name) : "UTF-8";
				String answer = answer(name, new Call(params, read(exchange.getRequestBody())));
				send(exchange, answer == null ? 404 : 200, "application/json; charset=" + charset,
						answer == null ? new byte[0] : answer.getBytes(charset));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private static String answer(String name, Call call) throws Exception {
		Api api = apis.get(name);
		if (api == null) {
			return null;
		}
		synchronized (store) {
			String user = store.sessions.get(call.param("sessionid"));
			call.user = user == null ? null : store.users.get(user);
			if (call.user == null && !open.contains(name)) {
				return new JSONObject().put("result", "1").toString();
			}
			return api.answer(call);
		}
	}

	/** Query parameters, decoded; a name sent twice keeps its last value. */
	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
