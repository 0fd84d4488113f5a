/*
 * Stand-in for the promotion SDK's ad server and report server, on 127.0.0.1: answers AdLoader's
 * request (a "content=" form, or deflated) from the inventory it is given, records ReportTask's
 * reports answering {"success":"ok"}, and serves the files (APKs, icons) added to it, from an
 * offset when a Range is asked. Point AppConfig.REQUEST_URLS / REPORT_URLS at adUrl() / reportUrl().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdServer implements HttpHandler {
	private final HttpServer server;
	private JSONArray inventory = new JSONArray();
	private String filter = "0";
	private final HashMap files = new HashMap();
	public final List requests = Collections.synchronizedList(new ArrayList());
	public final List reports = Collections.synchronizedList(new ArrayList());

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public String adUrl() {
		return url("/ad");
	}

	public String reportUrl() {
		return url("/report");
	}

	/** The apps to promote, and the "filter" setting sent with them ("1" drops installed apps). */
	public void setInventory(JSONArray apps, String filter) {
		this.inventory = apps;
		this.filter = filter;
	}

	public void addFile(String path, byte[] data) {
		files.put(path, data);
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			if (path.equals("/ad") || path.equals("/report")) {
				String content = readContent(exchange);
				if (path.equals("/ad")) {
					requests.add(content);
					JSONObject answer = new JSONObject();
					answer.put("status", inventory.length() > 0 ? "1" : "0");
					answer.put("promoters", inventory);
					answer.put("filter", filter);
					body = answer.toString().getBytes("UTF-8");
				} else {
					reports.add(content);
					body = "{\"success\":\"ok\"}".getBytes("UTF-8");
				}
			} else if (files.containsKey(path)) {
				body = (byte[]) files.get(path);
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				String range = exchange.getRequestHeaders().getFirst("Range");
				if (range != null && range.startsWith("bytes=")) {
					int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
					byte[] rest = new byte[Math.max(0, body.length - from)];
					System.arraycopy(body, Math.min(from, body.length), rest, 0, rest.length);
					body = rest;
					status = 206;
				}
			} else {
				status = 404;
				body = "not found".getBytes("UTF-8");
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The request's "content" value, inflated first when it came deflated. */
	private static String readContent(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		boolean deflated = "deflate".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
		if (deflated) {
			in = new InflaterInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		String text = out.toString("UTF-8");
		if (text.startsWith("content=")) {
			text = text.substring(8);
		}
		return deflated ? text : URLDecoder.decode(text, "UTF-8");
	}
}
