/*
 * Tests CacheManager's request queue against a local UpdateServer and hand-driven sockets. Each
 * Listener stores its result in the shared results map keyed by the listener itself, so
 * awaitResults can count deliveries while idling the main looper, where results are delivered. The
 * cases cover parsed xml, sharing of equal requests, file downloads, non-http URIs, errors from
 * bad or missing answers, clearCache, and form and multipart POST bodies.
 */
package com.ixmevex.BatteryLower.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.ixmevex.BatteryLower.AppRunner;
import com.ixmevex.BatteryLower.data.ErrorResult;
import com.ixmevex.BatteryLower.data.xml.UpdateItem;
import com.ixmevex.BatteryLower.data.xml.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.UpdateServer;

/** Enqueue of xml and file requests, sharing, other schemes, clearCache, GET / POST / multipart. */
@RunWith(AppRunner.class)
public class CacheManagerTest {
	Application app;
	CacheManager manager;
	UpdateServer server;
	/**
	 * Keyed by listener, so each listener counts once however many times it is called.
	 */
	final HashMap results = new HashMap();

	final class Listener implements RequestListener {
		public void onResult(int type, ServerRequest info, Object result) {
			// A null result is stored as the string "null" so that a delivered null can be told
			// apart from no delivery at all.
			results.put(this, result == null ? "null" : result);
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		manager = CacheManager.getInstance(app);
		// Resets the URL builder on the shared singleton, which UpdateTest points at its own
		// server.
		manager.setUrlBuilder(new DefaultUrlBuilder());
		server = new UpdateServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits up to 5 s, idling the main looper each round since results arrive there.
	 */
	void awaitResults(int count) throws Exception {
		for (int i = 0; i < 50 && results.size() < count; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, results.size());
	}

	ServerRequest check(String pkg) {
		// The package is added as a path segment: check("a.b") requests
		// /m1/tools/check_app_version/a.b, as the POST test below shows.
		ServerRequest req = new ServerRequest(RequestType.xml, server.url("/m1/tools/check_app_version"));
		req.addParam(pkg);
		return req;
	}

	@Test
	public void equalRequestsShareOneTaskAndBothListenersGetTheParsedResult() throws Exception {
		server.addUpdate("a.b", "7", "7.0", "http://127.0.0.1/a.apk", "text & more");
		Listener first = new Listener();
		Listener second = new Listener();
		// Both equal requests are enqueued while the test holds the manager's monitor, kept for a
		// 200 ms sleep; the assertions then show one server request served both listeners with the
		// same parsed object.
		synchronized (manager) {
			manager.enqueue(1, check("a.b"), first);
			manager.enqueue(2, check("a.b"), second);
			Thread.sleep(200);
		}
		awaitResults(2);
		assertEquals(1, server.requests.size());
		UpdateResponse response = (UpdateResponse) results.get(first);
		assertSame(response, results.get(second));
		UpdateItem item = (UpdateItem) response.getList("update").get(0);
		assertEquals("7", item.getValue("versionCode"));
		assertEquals("http://127.0.0.1/a.apk", item.getValue("uri"));
		// The parsed content keeps the "&" of the text registered with the server.
		assertEquals("text & more", item.content);
		// A list name with no elements returns an empty list rather than null.
		assertEquals(0, response.getList("other").size());
	}

	@Test
	public void errorXmlAndDeadServerAnswerWithErrors() throws Exception {
		Listener error = new Listener();
		// The server answers an unknown package with error xml, which becomes an ErrorResult; once
		// stopped, the same kind of request gives null.
		manager.enqueue(1, check("unknown"), error);
		awaitResults(1);
		assertTrue(results.get(error) instanceof ErrorResult);

		server.stop();
		Listener down = new Listener();
		manager.enqueue(1, check("down"), down);
		awaitResults(2);
		assertEquals("null", results.get(down));
	}

	@Test
	public void fileRequestIsSavedAndOtherSchemesAnswerAtOnce() throws Exception {
		server.addFile("/data.txt", "saved body".getBytes());
		Listener file = new Listener();
		manager.enqueue(3, new ServerRequest(RequestType.file, server.url("/data.txt")), file);
		awaitResults(1);
		// A file request saves the body and answers with a file: Uri pointing at the saved copy.
		Uri uri = (Uri) results.get(file);
		assertEquals("file", uri.getScheme());
		BufferedReader reader = new BufferedReader(new FileReader(uri.getPath()));
		assertEquals("saved body", reader.readLine());
		reader.close();

		Listener local = new Listener();
		// A content: URI is answered with the same Uri after the looper idles, without any network
		// request.
		manager.enqueue(4, new ServerRequest(RequestType.file, "content://x/y"), local);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("content://x/y"), results.get(local));
	}

	@Test
	public void missingOrBrokenOffFileAndFailedUploadAnswerWithErrors() throws Exception {
		Listener missing = new Listener();
		manager.enqueue(3, new ServerRequest(RequestType.file, server.url("/missing.txt")), missing);
		awaitResults(1);
		// A missing file answers with null.
		assertEquals("null", results.get(missing));

		ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Listener broken = new Listener();
		manager.enqueue(3, new ServerRequest(RequestType.file, "http://127.0.0.1:" + cut.getLocalPort() + "/big.txt"), broken);
		Socket connection = cut.accept();
		BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		// Reads the request headers up to the blank line before replying.
		while (request.readLine().length() > 0) {
		}
		// Promises 100 bytes but sends 7 and closes, so the transfer breaks off and the listener
		// gets null.
		connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\npartial".getBytes());
		connection.close();
		cut.close();
		awaitResults(2);
		assertEquals("null", results.get(broken));

		// A param named "file" makes this a multipart upload; the server has no /missing path, so
		// the answer is an ErrorResult.
		ServerRequest upload = new ServerRequest(RequestType.xml, server.url("/missing"));
		upload.params = new ArrayList();
		upload.params.add(new BasicNameValuePair("file", new File("AndroidManifest.xml").getAbsolutePath()));
		Listener failed = new Listener();
		manager.enqueue(1, upload, failed);
		awaitResults(3);
		assertTrue(results.get(failed) instanceof ErrorResult);
	}

	@Test
	public void clearCacheStopsOnlyThatListenersDelivery() throws Exception {
		// A socket that accepts but never answers keeps the request pending while one listener is
		// cleared.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ServerRequest req = new ServerRequest(RequestType.xml, "http://127.0.0.1:" + silent.getLocalPort() + "/slow");
		Listener cleared = new Listener();
		Listener kept = new Listener();
		synchronized (manager) {
			manager.enqueue(1, req, cleared);
			manager.enqueue(1, req, kept);
		}
		Socket connection = silent.accept();
		// Clearing one listener while the request is stuck means that, once the connection closes,
		// only the other listener gets a result.
		manager.clearCache(cleared);
		Thread.sleep(300);
		connection.close();
		silent.close();
		awaitResults(1);
		assertTrue(results.containsKey(kept));
		assertFalse(results.containsKey(cleared));
	}

	@Test
	public void paramsArePostedAndAFileParamIsUploadedAsMultipart() throws Exception {
		ServerRequest post = check("a.b");
		post.params = new ArrayList();
		post.params.add(new BasicNameValuePair("name", "值 1"));
		Listener posted = new Listener();
		manager.enqueue(1, post, posted);
		awaitResults(1);
		// Params without a file are form-encoded, with the space as + and non-ASCII characters as
		// UTF-8 percent escapes.
		assertEquals("POST /m1/tools/check_app_version/a.b\nname=%E5%80%BC+1", server.requests.get(0));

		File upload = new File(app.getCacheDir(), "log.zip");
		FileOutputStream out = new FileOutputStream(upload);
		out.write("zip-bytes".getBytes());
		out.close();
		ServerRequest multipart = check("c.d");
		multipart.params = new ArrayList();
		multipart.params.add(new BasicNameValuePair("note", "hi"));
		// Adding a "file" param switches to multipart: the part carries the file's name and an
		// application/zip type for the .zip name.
		multipart.params.add(new BasicNameValuePair("file", upload.getAbsolutePath()));
		Listener uploaded = new Listener();
		manager.enqueue(1, multipart, uploaded);
		awaitResults(2);
		String body = (String) server.requests.get(1);
		assertTrue(body.startsWith("POST /m1/tools/check_app_version/c.d\n"));
		assertTrue(body.contains("name=\"note\"\r\n\r\nhi\r\n"));
		assertTrue(body.contains("name=\"file\"; filename=\"log.zip\"\r\nContent-Type: application/zip\r\n\r\nzip-bytes\r\n"));
		// No update is registered for c.d, so the answer is an ErrorResult; the upload body is
		// still checked on the server side.
		assertTrue(results.get(uploaded) instanceof ErrorResult);
	}
}
