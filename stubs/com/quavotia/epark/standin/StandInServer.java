package com.quavotia.epark.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend server (the DUrl endpoints), which cannot be had. It runs on
 * this machine's loopback interface, keeps everything in memory and answers each endpoint in the
 * server's envelope {rt_code, rt_msg, data}. Tests start it in-process with start(0); main() runs
 * it alone. Each area of endpoints lives in its own XxxApi class, registered from the constructor.
 * The files the seeds name (images, the update) are served as they are under files/.
 */
public class StandInServer {

	/**
	 * One endpoint. The returned object becomes the envelope's "data"; a Refused becomes its
	 * rt_code.
	 */
	public interface Handler {
		Object handle(Req r) throws Refused;
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset ISO = Charset.forName("ISO-8859-1");
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final Store store = new Store();
	private final HttpServer http;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::exchange);
		http.createContext("/files/", StandInServer::file);
		UserApi.register(this);
		CarApi.register(this);
		ParkApi.register(this);
		OrderApi.register(this);
		WalletApi.register(this);
		CoinApi.register(this);
		InvoiceApi.register(this);
		MessageApi.register(this);
		NewsApi.register(this);
		FriendApi.register(this);
	}

	/**
	 * Starts a server bound to 127.0.0.1 only; port 0 takes a free port.
	 */
	public static StandInServer start(int port) {
		try {
			StandInServer server = new StandInServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * @param path the URL path without its leading "/", e.g. "users/login"
	 */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/**
	 * The last verify code sent to this mobile, the twin of the code printed to the log.
	 */
	public String lastCode(String mobile) {
		return store.lastCode(mobile);
	}

	public Store store() {
		return store;
	}

	public static void main(String[] args) {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Handler handler = routes.get(path);
			if (handler == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Req req = new Req(store);
			read(ex, req);
			JsonObject envelope = new JsonObject();
			Object data = null;
			int code = 0;
			String msg = "success";
			try {
				// One request at a time changes the store.
				synchronized (store) {
					data = handler.handle(req);
				}
			} catch (Refused refused) {
				code = refused.code;
				msg = refused.getMessage();
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = -2;
				msg = "system error: " + e;
			}
			envelope.addProperty("rt_code", code);
			envelope.addProperty("rt_msg", msg);
			envelope.add("data", code == 0 ? gson.toJsonTree(data) : null);
			for (Map.Entry<String, Object> top : req.tops.entrySet()) {
				envelope.add(top.getKey(), gson.toJsonTree(top.getValue()));
			}
			byte[] out = gson.toJson(envelope).getBytes(UTF8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * A static file from beside the seeds, /com/quavotia/epark/standin/files/NAME; 404 for none.
	 */
	private static void file(HttpExchange ex) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/com/quavotia/epark/standin"
				+ ex.getRequestURI().getPath())) {
			if (in == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = bytes(in);
			String type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	private static void read(HttpExchange ex, Req req) throws IOException {
		form(ex.getRequestURI().getRawQuery(), req.params);
		byte[] body = bytes(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = BOUNDARY.matcher(type);
			if (m.find()) {
				multipart(body, m.group(1), req);
			}
		} else {
			form(new String(body, ISO), req.params);
		}
	}

	private static void form(String text, Map<String, String> params) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/**
	 * Parts with a filename are saved to temp files, which stay (an uploaded photo is kept).
	 */
	private static void multipart(byte[] body, String boundary, Req req) throws IOException {
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO);
		byte[] headEnd = "\r\n\r\n".getBytes(ISO);
		int at = indexOf(all, delimiter, 0);
		while (at >= 0) {
			int from = at + delimiter.length;
			if (from + 1 < all.length && all[from] == '-' && all[from + 1] == '-') {
				break;
			}
			from += 2;
			int next = indexOf(all, delimiter, from);
			int end = indexOf(all, headEnd, from);
			if (next < 0 || end < 0) {
				break;
			}
			String head = new String(all, from, end - from, UTF8);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			int content = end + headEnd.length;
			if (name != null && filename == null) {
				req.params.put(name, new String(all, content, next - content, UTF8));
			} else if (name != null) {
				int dot = filename.lastIndexOf('.');
				File file = File.createTempFile("standin-", dot < 0 ? "" : filename.substring(dot));
				file.deleteOnExit();
				try (FileOutputStream os = new FileOutputStream(file)) {
					os.write(all, content, next - content);
				}
				req.files.put(name, file);
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
