/*
 * Stand-in for the vendor's update server, on 127.0.0.1: answers check_app_version for a package
 * from the update entries it is given (an <error> for an unknown package) and serves the files
 * added to it, keeping each request it gets in requests. urlBuilder() points the app's
 * CacheManager at it.
 */
package server;

import android.content.Context;

import com.ixmevex.BatteryLower.net.DefaultUrlBuilder;
import com.ixmevex.BatteryLower.net.UrlBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class UpdateServer implements HttpHandler, UrlBuilder {
	private final HttpServer server;
	private final HashMap updates = new HashMap();
	private final HashMap files = new HashMap();
	/** Each request as its method, path and query, a line break, then its body. */
	public final List requests = Collections.synchronizedList(new ArrayList());

	public UpdateServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void addUpdate(String pkg, String versionCode, String versionName, String uri, String text) {
		updates.put(pkg, "<update><versionCode>" + versionCode + "</versionCode><versionName>" + versionName
				+ "</versionName><uri>" + escape(uri) + "</uri>" + escape(text) + "</update>");
	}

	public void addFile(String path, byte[] data) {
		files.put(path, data);
	}

	public UrlBuilder urlBuilder() {
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The app's own url, with its host swapped for this server. */
	public String buildUrl(Context context, String base, int type, String param) {
		return new DefaultUrlBuilder().buildUrl(context, base, type, param).replaceFirst("^https?://[^/]+", url(""));
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			received.write(buffer, 0, read);
		}
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + received.toString("UTF-8"));
		byte[] body;
		int status = 200;
		if (path.startsWith("/m1/tools/check_app_version/")) {
			String update = (String) updates.get(path.substring(path.lastIndexOf('/') + 1));
			body = (update == null ? "<error>no update</error>" : "<response>" + update + "</response>").getBytes("UTF-8");
		} else if (files.containsKey(path)) {
			body = (byte[]) files.get(path);
		} else {
			status = 404;
			body = "not found".getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
