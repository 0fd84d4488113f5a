/*
 * Drives the update flow against a local UpdateServer: the main screen's version check on first
 * start, the dialog it shows, and DownloadService fetching the APK into external storage and
 * starting the installer. setUp points CacheManager's URL builder at the server, sets the static
 * update-check flag and marks storage as mounted, and tearDown stops the server. Requests and
 * downloads run off the test thread, so the helpers poll with sleeps and idle the main looper
 * until the request, the dialog or the end of the download appears. DownloadStarter.downloads,
 * keyed by file name, holds the in-flight downloads and is what each download wait watches.
 */
package com.ixmevex.BatteryLower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixmevex.BatteryLower.download.DownloadService;
import com.ixmevex.BatteryLower.net.CacheManager;
import com.ixmevex.BatteryLower.util.DownloadStarter;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.UpdateServer;

/** The update check on the main screen's first start and the APK download. */
@RunWith(AppRunner.class)
public class UpdateTest {
	/**
	 * The tests only compare the saved file byte for byte with this array.
	 */
	static final byte[] APK = "PK-fake-apk-bytes".getBytes();
	Application app;
	UpdateServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new UpdateServer();
		server.addFile("/BatteryLower.apk", APK);
		CacheManager.getInstance(app).setUrlBuilder(server.urlBuilder());
		BatteryManagerActivity.needUpdateCheck = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits for the server to see the check, then lets the answer reach the screen. */
	void awaitCheck(boolean dialog) throws Exception {
		// Polls up to 50 times 100 ms for the server to record the check, then idles the looper so
		// the answer posted back to the main thread reaches the activity.
		for (int i = 0; i < 50 && server.requests.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// With dialog true it waits up to ten rounds for a dialog to appear; with false it idles
		// five rounds regardless, since no dialog is expected and nothing signals the end.
		for (int i = 0; i < 10 && (dialog ? ShadowDialog.getLatestDialog() == null : i < 5); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void download(String uri) throws Exception {
		Intent intent = new Intent(app, DownloadService.class);
		intent.putExtra("uri", uri);
		intent.putExtra("fileName", "省电专家");
		// startCommand(0, 1) calls onStartCommand directly; the file name keys the entry in
		// DownloadStarter.downloads and names the saved file, and the transfer finishes on another
		// thread.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		awaitDownloadEnd();
	}

	void awaitDownloadEnd() throws Exception {
		// Waits up to 5 s for the entry to go; the assertion fails the test if the download is
		// still listed.
		for (int i = 0; i < 50 && DownloadStarter.downloads.containsKey("省电专家"); i++) {
			Thread.sleep(100);
		}
		assertFalse(DownloadStarter.downloads.containsKey("省电专家"));
	}

	/** The completed or failed notice (the progress one has another layout). */
	Notification statusNotification() {
		// Returns the first notification built with custom_status_bar_item, or null when only the
		// progress notification or none is posted.
		List all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (int i = 0; i < all.size(); i++) {
			if (((Notification) all.get(i)).contentView.getLayoutId() == R.layout.custom_status_bar_item) {
				return (Notification) all.get(i);
			}
		}
		return null;
	}

	@Test
	public void updateDialogDownloadsAndInstallsTheApk() throws Exception {
		// Registers version code "2", name "1.1" and the APK URL; the last argument becomes the
		// dialog message.
		server.addUpdate(app.getPackageName(), "2", "1.1", server.url("/BatteryLower.apk"), "新版本 1.1");
		Robolectric.buildActivity(BatteryManagerActivity.class).setup();
		awaitCheck(true);
		assertTrue(((String) server.requests.get(0)).startsWith("GET /m1/tools/check_app_version/com.ixmevex.BatteryLower"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新版本 1.1", shadowOf(dialog).getMessage().toString());
		// Finding an update clears the flag, while the no-update test below shows it stays true
		// when nothing is offered.
		assertFalse(BatteryManagerActivity.needUpdateCheck);

		// Accepting starts two services in order, the POWERBOOT action and then DownloadService
		// with the APK URI, so the first started service is read and discarded before the download
		// intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.deandroid.BatteryManager.POWERBOOT", shadowOf(app).getNextStartedService().getAction());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		assertEquals(server.url("/BatteryLower.apk"), start.getStringExtra("uri"));

		// The installer intent points at the saved file battery/省电专家.apk whose bytes equal APK,
		// and the completed notice opens it with ACTION_VIEW.
		download(start.getStringExtra("uri"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("省电专家.apk", apk.getName());
		assertEquals("battery", apk.getParentFile().getName());
		byte[] saved = new byte[(int) apk.length()];
		FileInputStream in = new FileInputStream(apk);
		in.read(saved);
		in.close();
		assertTrue(Arrays.equals(APK, saved));
		Notification done = statusNotification();
		assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void noUpdateErrorAnswerOrServerDownShowNoDialog() throws Exception {
		Robolectric.buildActivity(BatteryManagerActivity.class).setup();
		awaitCheck(false);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(BatteryManagerActivity.needUpdateCheck);

		server.stop();
		Robolectric.buildActivity(BatteryManagerActivity.class).setup();
		awaitCheck(false);
		assertNull(ShadowDialog.getLatestDialog());
	}

	int timerThreads() {
		int count = 0;
		for (Object thread : Thread.getAllStackTraces().keySet()) {
			count += ((Thread) thread).getName().startsWith("Timer-") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void missingApkAndServerDownGiveNoInstallButTheFailedNotice() throws Exception {
		// Timer threads are counted before the download so the loop below can show that the ones
		// it starts end after a failure.
		int timers = timerThreads();
		download(server.url("/missing.apk"));
		assertNull(shadowOf(app).getNextStartedActivity());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// After a missing file only the failed notice remains, and its content intent has no
		// action, unlike the install one.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		assertNull(shadowOf(statusNotification().contentIntent).getSavedIntent().getAction());
		for (int i = 0; i < 20 && timerThreads() > timers; i++) {
			Thread.sleep(50);
		}
		assertEquals(timers, timerThreads());

		// cancelAll removes the first notice so statusNotification finds the one from the second
		// attempt.
		manager.cancelAll();
		server.stop();
		download(server.url("/BatteryLower.apk"));
		assertNull(shadowOf(app).getNextStartedActivity());
		Notification failed = statusNotification();
		assertNull(shadowOf(failed.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void secondStartForTheSameFileKeepsTheRunningDownload() throws Exception {
		// This socket accepts connections but never answers, which keeps the first download in
		// flight.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Intent intent = new Intent(app, DownloadService.class);
		intent.putExtra("uri", "http://127.0.0.1:" + silent.getLocalPort() + "/slow.apk");
		intent.putExtra("fileName", "省电专家");
		ServiceController service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		Socket first = silent.accept();
		Object running = DownloadStarter.downloads.get("省电专家");
		// A second start for the same file name leaves the running entry in place, as assertSame
		// shows.
		service.startCommand(0, 2);
		assertSame(running, DownloadStarter.downloads.get("省电专家"));
		// Closing the connection lets the stalled download fail, so awaitDownloadEnd sees its
		// entry removed.
		first.close();
		silent.close();
		awaitDownloadEnd();
	}

	@Test
	public void acceptedUpdateWithStorageUnmountedLeavesTheFailedNotice() throws Exception {
		server.addUpdate(app.getPackageName(), "2", "1.1", server.url("/BatteryLower.apk"), "新版本 1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Robolectric.buildActivity(BatteryManagerActivity.class).setup();
		awaitCheck(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Discards the POWERBOOT start so the next call returns the DownloadService intent.
		shadowOf(app).getNextStartedService();
		download(shadowOf(app).getNextStartedService().getStringExtra("uri"));
		// Gives the download thread time to post any late notification update before the
		// notifications are counted.
		Thread.sleep(300);
		List all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, all.size());
		Notification failed = (Notification) all.get(0);
		// The failed notice is not ongoing, and its status text is read by inflating its
		// RemoteViews.
		assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
		TextView status = (TextView) failed.contentView.apply(app, null).findViewById(R.id.tv_status);
		assertEquals("下载失败", status.getText().toString());
	}
}
