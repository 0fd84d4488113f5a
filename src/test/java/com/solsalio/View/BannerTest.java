/*
 * Exercises ExchangeBanner on a plain Activity whose content is a LinearLayout holding a ListView.
 * setUp serves the project's icon PNG and an inventory of five apps, one per open type 0 to 4. The
 * .apk urls are never added to the server, so clicks are judged by the services, activities and
 * dialogs they start, not by downloads. Tests cover row texts and container height, the
 * NetworkHelper icon cache, the reaction to a click for each open type, an installed app's open
 * button, and the handler removing a banner view.
 */
package com.solsalio.View;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevex.BatteryLower.AppRunner;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.DownloadingService;
import com.solsalio.Public.InstallRecordUtil;
import com.solsalio.Public.NetworkHelper;
import com.solsalio.Public.AppConfig;
import com.solsalio.ads.AdLoaderTest;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AdServer;

/** The banner, its clicks, the icon cache and hiding a banner. */
@RunWith(AppRunner.class)
public class BannerTest {
	Application app;
	AdServer server;
	Activity activity;
	LinearLayout container;
	ListView list;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = AdLoaderTest.startServer();
		// A real PNG is served so that decoding the icon succeeds; the same bytes go under a path
		// without an extension to show loading does not depend on it.
		File png = new File("res/drawable/exchange_icon_open.png");
		byte[] icon = new byte[(int) png.length()];
		FileInputStream in = new FileInputStream(png);
		in.read(icon);
		in.close();
		server.addFile("/icon.png", icon);
		server.addFile("/icon", icon);
		JSONArray apps = new JSONArray();
		for (int type = 0; type <= 4; type++) {
			JSONObject entry = AdLoaderTest.entry("com.example.app" + type, type, server.url("/app" + type + ".apk"));
			entry.put("icon", server.url("/icon.png"));
			// Only the type 2 entry gets ad_type 2; its row shows a different open-type label from
			// row 0.
			entry.put("ad_type", type == 2 ? 2 : 0);
			apps.put(entry);
		}
		// Filter "0" keeps installed apps in the list, which installedAppIsRecordedThenLaunched
		// needs.
		server.setInventory(apps, "0");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new LinearLayout(activity);
		list = new ListView(activity);
		container.addView(list);
		activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 100));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Right after show the container holds two children; the loop then waits up to about 5 s for
	 * the list's adapter, after which the first test finds one child left.
	 */
	void showBanner() throws Exception {
		new ExchangeBanner().show(activity, container, list);
		assertEquals(2, container.getChildCount());
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Asks the adapter for a new row with no view to reuse, so each call gets fresh listeners; the
	 * row is not the one attached to the list.
	 */
	View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	String text(View row, String id) {
		return ((TextView) row.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
	}

	/**
	 * Null means the click started no service, which is how dialog and browser clicks are told
	 * apart from direct downloads.
	 */
	Intent click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bannerShowsRowsSizesContainerAndReportsImpression() throws Exception {
		showBanner();
		assertEquals(1, container.getChildCount());
		assertEquals(5, list.getAdapter().getCount());
		// 61 dp for each of the five rows, converted to pixels.
		assertEquals(DeviceUtil.dpToPx(61 * 5, activity), container.getLayoutParams().height);
		View first = row(0);
		assertEquals("App com.example.app0", text(first, "exchange_name"));
		assertEquals("summary com.example.app0", text(first, "exchange_des"));
		assertEquals("下载", text(first, "exchange_open_type"));
		// The entry's size is 2048 bytes, shown as 2048 / 1000 = 2.048, rounded to 2.05 kB.
		assertEquals("2.05 kB", text(first, "exchange_size0"));
		assertEquals("浏览", text(row(2), "exchange_open_type"));
		AdLoaderTest.awaitReports(server, 1);
		// The single impression report lists all five promoters.
		assertEquals(5, new JSONObject((String) server.reports.get(0)).getJSONArray("promoters").length());
	}

	@Test
	public void iconIsDownloadedOnceThenServedFromCache() throws Exception {
		String url = server.url("/icon.png");
		// Nothing is cached before the first load; after the server stops, both urls still give
		// drawables from the cache, while the never-fetched /other.png gives null.
		assertNull(NetworkHelper.loadCachedDrawable(app, url));
		assertNotNull(NetworkHelper.loadDrawable(app, url));
		assertNotNull(NetworkHelper.loadDrawable(app, server.url("/icon")));
		server.stop();
		assertNotNull(NetworkHelper.loadDrawable(app, url));
		assertNotNull(NetworkHelper.loadDrawable(app, server.url("/icon")));
		assertNull(NetworkHelper.loadDrawable(app, server.url("/other.png")));
	}

	@Test
	public void rowClicksFollowTheOpenType() throws Exception {
		showBanner();
		// Open type 0 starts no service; it opens an AppInfoDownloadDialog whose exchange_ok
		// button starts DownloadingService and closes the dialog.
		assertNull(click(row(0)));
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel instanceof AppInfoDownloadDialog);
		Intent download = click(panel.findViewById(activity.getResources().getIdentifier("exchange_ok", "id", activity.getPackageName())));
		assertEquals(DownloadingService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.url("/app0.apk"), download.getStringExtra("adUrl"));
		assertFalse(panel.isShowing());

		// This static switch persists after the test; startServer sets it back to false in the
		// next setUp.
		AppConfig.useDownloadDialog = true;
		click(row(0));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof DownloadDialog);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.url("/app0.apk"), shadowOf(app).getNextStartedService().getStringExtra("adUrl"));

		// Open type 1 starts the download directly, with no dialog.
		assertEquals(server.url("/app1.apk"), click(row(1)).getStringExtra("adUrl"));

		click(row(2));
		Dialog landing = ShadowDialog.getLatestDialog();
		assertTrue(landing instanceof LandingPageDialog);
		WebView page = (WebView) landing.findViewById(activity.getResources().getIdentifier("exchange_webview", "id", activity.getPackageName()));
		// A download from the landing page's WebView starts the service with adName "page" for
		// this url and a report log with one promoter whose action is 1.
		shadowOf(page).getDownloadListener().onDownloadStart(server.url("/page.apk?v=2"), null, null, null, 0);
		Intent pageDownload = shadowOf(app).getNextStartedService();
		assertEquals("page", pageDownload.getStringExtra("adName"));
		JSONArray reported = new JSONObject(pageDownload.getStringExtra("reportLog")).getJSONArray("promoters");
		assertEquals(1, reported.length());
		assertEquals(1, reported.getJSONObject(0).getInt("action"));
		landing.findViewById(activity.getResources().getIdentifier("exchange_back", "id", activity.getPackageName())).performClick();
		// After exchange_back, no LandingPageDialog may still be showing.
		for (int i = 0; i < ShadowDialog.getShownDialogs().size(); i++) {
			Dialog shown = (Dialog) ShadowDialog.getShownDialogs().get(i);
			assertFalse(shown instanceof LandingPageDialog && shown.isShowing());
		}

		// Open type 3 opens the url in an ACTION_VIEW activity, from the row and from its action
		// button alike.
		click(row(3));
		Intent browse = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(server.url("/app3.apk"), browse.getDataString());
		click(row(3).findViewById(activity.getResources().getIdentifier("exchange_ad_action_btn", "id", activity.getPackageName())));
		assertEquals(server.url("/app3.apk"), shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void installedAppIsRecordedThenLaunched() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.app1";
		shadowOf(app.getPackageManager()).installPackage(installed);
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setPackage("com.example.app1");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.example.app1";
		info.activityInfo.name = "com.example.app1.Main";
		// The resolve info lets a launcher intent for the package resolve to
		// com.example.app1.Main.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
		showBanner();
		// Row 4 because startServer sets moveInstalledToEnd, which moves the installed app from
		// position 1 to last.
		View installedRow = row(4);
		assertEquals("打开", text(installedRow, "exchange_ad_action_btn"));
		// The first click only records the app and starts nothing; the second launches its main
		// activity.
		assertNull(click(installedRow));
		assertTrue(InstallRecordUtil.isRecorded("com.example.app1"));
		assertNull(shadowOf(app).getNextStartedActivity());
		click(installedRow);
		assertEquals("com.example.app1.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void handlerHidesTheBannerOfItsType() {
		ExchangeBanner banner = new ExchangeBanner();
		banner.bannerType = 6;
		banner.floatBanner = new ViewRefHolder();
		banner.floatBanner.view = new View(activity);
		container.addView(banner.floatBanner.view);
		// With bannerType 6, message 0 removes floatBanner's view from its parent; the later run
		// with type 3 only checks that handling the message does not throw.
		banner.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(banner.floatBanner.view.getParent());

		banner.bannerType = 3;
		banner.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
