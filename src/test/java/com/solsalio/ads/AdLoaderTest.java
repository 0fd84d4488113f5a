/*
 * Tests AdLoader and ReportTask against a local AdServer, and also holds entry, startServer and
 * awaitReports, which the other test classes share. setUp serves three apps with open types 0, 1
 * and 3. load() runs AdLoader with a Callback that stores the result and list, polling while
 * idling the main looper. Tests cover answering from the cache with a background refresh, and
 * installed apps being moved or dropped and reported. They also cover default promoters, the
 * chineseOnly switch, a stopped server, and ReportTask's fields and failures.
 */
package com.solsalio.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.ixmevex.BatteryLower.AppRunner;
import com.solsalio.Public.AppConfig;
import com.solsalio.Public.InstallRecordUtil;
import com.solsalio.model.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.AdServer;

/** Loading the promoted apps and reporting to the report server. */
@RunWith(AppRunner.class)
public class AdLoaderTest {
	Application app;
	AdServer server;
	/**
	 * -1 means no callback yet; load resets it before each run because both 1 and 0 are asserted
	 * results.
	 */
	int result = -1;
	List promoters;

	final class Callback implements PageCallback {
		public void onResult(int result, List promoters) {
			AdLoaderTest.this.result = result;
			AdLoaderTest.this.promoters = promoters;
		}
	}

	/** One inventory entry; openType 0 dialog, 1 download, 2/4 landing page, 3 browser. */
	public static JSONObject entry(String pkg, int openType, String url) throws Exception {
		JSONObject json = new JSONObject();
		json.put("name", "App " + pkg);
		json.put("package", pkg);
		json.put("url", url);
		json.put("summary", "summary " + pkg);
		json.put("open_type", openType);
		json.put("promoter", "p-" + pkg);
		json.put("size", 2048);
		return json;
	}

	/** Points the SDK at the stand-in and puts its switches back to their defaults. */
	public static AdServer startServer() throws Exception {
		AdServer server = new AdServer();
		// AppConfig's fields are static, so resetting them here keeps one test's switches from
		// reaching the next.
		AppConfig.REQUEST_URLS = new String[] { server.adUrl() };
		AppConfig.REPORT_URLS = new String[] { server.reportUrl() };
		AppConfig.filterInstalled = false;
		AppConfig.moveInstalledToEnd = true;
		AppConfig.chineseOnly = false;
		AppConfig.useDefaultPromoters = false;
		AppConfig.compressRequests = false;
		AppConfig.useDownloadDialog = false;
		// Makes code that checks external storage state see it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	public static void awaitReports(AdServer server, int count) throws Exception {
		// Reports arrive from other threads, hence the synchronized list; waits up to about 5 s,
		// and extra reports also fail the count.
		for (int i = 0; i < 50 && server.reports.size() < count; i++) {
			Thread.sleep(100);
		}
		assertEquals(count, server.reports.size());
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = startServer();
		server.setInventory(new JSONArray().put(entry("com.example.one", 0, "u1")).put(entry("com.example.two", 1, "u2"))
				.put(entry("com.example.three", 3, "u3")), "0");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void load() throws Exception {
		result = -1;
		new AdLoader().load(app, new Callback());
		for (int i = 0; i < 50 && result == -1; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	String names() {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < promoters.size(); i++) {
			names.append(((AppInfo) promoters.get(i)).packageName).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void loadsFromServerThenAnswersFromCacheAndRefreshes() throws Exception {
		// The request then goes deflated; AdServer inflates it, so the JSON checks below hold in
		// either mode.
		AppConfig.compressRequests = true;
		load();
		assertEquals(1, result);
		assertEquals("com.example.one com.example.two com.example.three", names());
		assertEquals("App com.example.one", ((AppInfo) promoters.get(0)).name);
		assertEquals(1, ((AppInfo) promoters.get(1)).openType);
		JSONObject request = new JSONObject((String) server.requests.get(0));
		assertEquals("exchange", request.getString("source"));
		assertEquals(app.getPackageName(), request.getString("app_key"));
		assertTrue(request.has("timezone") && request.has("cpu"));

		// The second load still returns the first inventory from the cache, and a background
		// refresh brings a second request to the server.
		server.setInventory(new JSONArray().put(entry("com.example.new", 0, "u")), "0");
		load();
		assertEquals("com.example.one com.example.two com.example.three", names());
		for (int i = 0; i < 50 && server.requests.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, server.requests.size());
	}

	@Test
	public void installedAppsAreMovedToTheEndOrFilteredAndReported() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.one";
		shadowOf(app.getPackageManager()).installPackage(installed);
		load();
		// com.example.one is installed, so it moves to the end, and a report names it.
		assertEquals("com.example.two com.example.three com.example.one", names());
		awaitReports(server, 1);
		JSONObject report = new JSONObject((String) server.reports.get(0));
		assertEquals("p-com.example.one", report.getJSONArray("promoters").getJSONObject(0).getString("promoter"));

		server.setInventory(new JSONArray().put(entry("com.example.one", 0, "u1")).put(entry("com.example.two", 1, "u2")), "1");
		// Clearing this preferences file makes the next load ask the server again; with filter "1"
		// the installed app is dropped, and the total reaches three reports.
		app.getSharedPreferences("EXCHANGE_PRELOAD_ADS__1", 0).edit().clear().commit();
		load();
		assertEquals("com.example.two", names());
		awaitReports(server, 3);
	}

	@Test
	public void defaultsChineseOnlyAndDeadServer() throws Exception {
		// Places an icon PNG in the cache file keyed from a .gif url, so one default promoter's
		// icon is found on disk; promoter 1 is asserted to have an icon.
		File cache = new File(AppConfig.CACHE_DIR, InstallRecordUtil.getFileKey("http://www.appstore.example/img/down.gif") + ".gif");
		cache.getParentFile().mkdirs();
		byte[] png = new byte[(int) new File("res/drawable/icon.png").length()];
		FileInputStream in = new FileInputStream("res/drawable/icon.png");
		in.read(png);
		in.close();
		FileOutputStream out = new FileOutputStream(cache);
		out.write(png);
		out.close();
		AppConfig.useDefaultPromoters = true;
		load();
		assertEquals(1, result);
		// Eight default promoters, in the order of AppConfig.DEFAULT_PACKAGES.
		assertEquals(8, promoters.size());
		assertEquals(AppConfig.DEFAULT_PACKAGES[7], ((AppInfo) promoters.get(7)).packageName);
		assertNotNull(((AppInfo) promoters.get(1)).icon);

		AppConfig.useDefaultPromoters = false;
		AppConfig.chineseOnly = true;
		// With chineseOnly set, the load reports 0 with a null list and sends no request.
		load();
		assertEquals(0, result);
		assertNull(promoters);
		assertEquals(0, server.requests.size());

		AppConfig.chineseOnly = false;
		server.stop();
		// With the server stopped, the load reports 0.
		load();
		assertEquals(0, result);
	}

	@Test
	public void reportsReachTheServerAndFailuresBreakNothing() throws Exception {
		AppInfo app1 = AppInfo.fromJson(entry("com.example.one", 0, "u1"));
		// Run synchronously; the asserts map 2 to action, 8 to promotion_type, 1 to page_level and
		// 4 to action_index, leave display_style absent for the last 0, and see app1.action set to
		// 2.
		new ReportTask(2, app, app1, 8, 1, 4, 0).run();
		JSONObject report = new JSONObject((String) server.reports.get(0));
		assertEquals(1, report.getInt("page_level"));
		assertEquals(8, report.getInt("promotion_type"));
		assertFalse(report.has("display_style"));
		JSONObject detail = report.getJSONArray("promoters").getJSONObject(0);
		assertEquals(2, detail.getInt("action"));
		assertEquals(4, detail.getInt("action_index"));
		assertEquals(2, app1.action);
		assertTrue(report.getString("date").matches("\\d{4}-\\d{2}-\\d{2}"));

		server.addFile("/text", "not json".getBytes());
		AppConfig.REPORT_URLS = new String[] { server.url("/text") };
		// One report goes to a url answering non-JSON and one to a stopped server; neither throws,
		// and the count stays at one.
		new ReportTask("{}").run();
		server.stop();
		AppConfig.REPORT_URLS = new String[] { server.reportUrl() };
		new ReportTask("{}").run();
		assertEquals(1, server.reports.size());
	}
}
