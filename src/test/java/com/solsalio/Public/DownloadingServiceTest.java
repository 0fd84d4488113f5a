/*
 * Drives the download path end to end against a local HTTP server, from the DownloadLauncher that
 * starts the service through to the install activity and the report. Each test captures the
 * service intent a DownloadLauncher starts and feeds it to a Robolectric DownloadingService. It
 * then waits for the install activity and compares the saved file with the 20000 served bytes.
 * partial() plants a 5000-byte temp file first, so the download has to continue it or replace it.
 * Tests also cover the single notification, the report, the toast without network, and the service
 * stopping itself.
 */
package com.solsalio.Public;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixmevex.BatteryLower.AppRunner;
import com.solsalio.ads.AdLoaderTest;
import com.solsalio.ads.ReportTask;
import com.solsalio.model.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.AdServer;
import server.UpdateServer;

/** DownloadLauncher -> DownloadingService -> DownloadThread, install and report. */
@RunWith(AppRunner.class)
public class DownloadingServiceTest {
	Application app;
	AdServer server;
	/**
	 * Filled in setUp with (byte) i, so the pattern repeats every 256 bytes; resuming from a wrong
	 * offset shifts it and fails the byte comparison, unless the error is a multiple of 256.
	 */
	byte[] apk = new byte[20000];

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// startServer also points AppConfig's request and report urls at this server and resets
		// the shared switches.
		server = AdLoaderTest.startServer();
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		server.addFile("/game.apk", apk);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * entry gives open type 1 and the fields the assertions rely on; the launcher is expected to
	 * start a service, whose intent the application shadow recorded, and null comes back if none
	 * was started.
	 */
	Intent launch(String url) throws Exception {
		AppInfo game = AppInfo.fromJson(AdLoaderTest.entry("com.example.game", 1, url));
		new DownloadLauncher(app, game, 8, 2);
		return shadowOf(app).getNextStartedService();
	}

	/** Leaves 5000 bytes of an earlier try in the temp file, as a broken-off download does. */
	File partial() throws Exception {
		File dir = new File(AppConfig.DOWNLOAD_ROOT + "/apk");
		dir.mkdirs();
		FileOutputStream partial = new FileOutputStream(new File(dir, "game.apk.tmp"));
		partial.write(apk, 0, 5000);
		partial.close();
		return dir;
	}

	/** The installed file, once it has been checked to hold exactly the served apk. */
	File awaitInstall() throws Exception {
		Intent install = null;
		// Polls for up to about 5 s, idling the main looper each round so work posted from the
		// download thread runs; if nothing starts, install stays null and the next line throws.
		for (int i = 0; i < 50 && install == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		byte[] content = new byte[(int) saved.length()];
		FileInputStream in = new FileInputStream(saved);
		in.read(content);
		in.close();
		assertTrue(Arrays.equals(apk, content));
		return saved;
	}

	@Test
	public void downloadResumesRenamesInstallsReportsAndStopsAfterTwentySeconds() throws Exception {
		Intent start = launch(server.url("/game.apk"));
		assertEquals("App com.example.game", start.getStringExtra("adName"));
		JSONObject log = new JSONObject(start.getStringExtra("reportLog"));
		assertEquals(1, log.getJSONArray("promoters").getJSONObject(0).getInt("action"));

		File dir = partial();
		ServiceController<DownloadingService> controller = Robolectric.buildService(DownloadingService.class, start).create();
		// Both start commands arrive while this thread holds the service's monitor, so nothing in
		// the service synchronized on itself runs between them; only one install and one
		// notification may follow.
		synchronized (controller.get()) {
			controller.startCommand(0, 1).startCommand(0, 2);
		}
		assertEquals("App com.example.game正在下载中，请稍等 ...", ShadowToast.getTextOfLatestToast());
		// The file ends up as game.apk beside the temp file and the temp file is gone, so the
		// finished download was moved into place.
		assertEquals(new File(dir, "game.apk"), awaitInstall());
		assertFalse(new File(dir, "game.apk.tmp").exists());

		List all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals(Intent.ACTION_VIEW, shadowOf(((Notification) all.get(0)).contentIntent).getSavedIntent().getAction());

		AdLoaderTest.awaitReports(server, 1);
		JSONObject report = new JSONObject((String) server.reports.get(0));
		// Only the first ten characters are compared, the yyyy-MM-dd part that AdLoaderTest checks
		// for the report's date.
		assertEquals(ReportTask.currentTimestamp().substring(0, 10), report.getString("date"));
		assertEquals("p-com.example.game", report.getJSONArray("promoters").getJSONObject(0).getString("promoter"));

		assertFalse(shadowOf(controller.get()).isStoppedBySelf());
		// Real time passes here: 20.5 s leaves half a second over the twenty seconds after which
		// the service must have stopped itself.
		Thread.sleep(20500);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void serverIgnoringTheRangeGivesTheWholeFileOnce() throws Exception {
		// UpdateServer reads no Range header and always answers 200 with the whole body, so the
		// 5000 planted bytes must not stay in front of the download.
		UpdateServer plain = new UpdateServer();
		plain.addFile("/game.apk", apk);
		Intent start = launch(plain.url("/game.apk"));
		partial();
		Robolectric.buildService(DownloadingService.class, start).create().startCommand(0, 1);
		awaitInstall();
		plain.stop();
	}

	@Test
	public void withoutNetworkItOnlyShowsTheToast() throws Exception {
		Intent start = launch(server.url("/game.apk"));
		// With no active network the start command only shows the toast; the 300 ms wait gives any
		// stray download thread time to post a notification.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildService(DownloadingService.class, start).create().startCommand(0, 1);
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}
}
