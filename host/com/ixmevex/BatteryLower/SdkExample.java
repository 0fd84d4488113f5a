/*
 * Shows the ad banner in a bare Activity and prints what it displays, with a local ad and report
 * server holding three apps. Each app is built as a JSON object whose download url points at the
 * same server. AppConfig's static request and report addresses are then pointed at that server,
 * and ExchangeBanner.show is given the container and list view. The main looper is polled until
 * the list has an adapter and a report has arrived. Then each row's texts and the first report are
 * printed.
 */
package com.ixmevex.BatteryLower;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalio.Public.AppConfig;
import com.solsalio.View.ExchangeBanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of README's SDK example: an Activity with a container and a ListView, the
 * stand-in ad and report server on 127.0.0.1 with three apps, and ExchangeBanner.show; prints the
 * rows and the impression report. Run: mvn -q test -Dtest=SdkExample
 */
@RunWith(AppRunner.class)
public class SdkExample {

	@Test
	public void showBanner() throws Exception {
		AdServer server = new AdServer();
		JSONArray apps = new JSONArray();
		// Columns are name, package, summary, size in bytes and ad_type; sizes and types are
		// parsed from these strings below.
		String[][] inventory = { { "天气通", "com.example.weather", "实时天气与预报", "1835008", "0" },
				{ "记账本", "com.example.ledger", "每天一分钟记账", "524288", "1" },
				{ "新闻早知道", "com.example.news", "热点新闻一手掌握", "3145728", "2" } };
		for (int i = 0; i < inventory.length; i++) {
			JSONObject app = new JSONObject();
			app.put("name", inventory[i][0]);
			app.put("package", inventory[i][1]);
			app.put("summary", inventory[i][2]);
			app.put("size", Long.parseLong(inventory[i][3]));
			app.put("ad_type", Integer.parseInt(inventory[i][4]));
			// Each app's download url is its package name plus ".apk" on this server.
			app.put("url", server.url("/" + inventory[i][1] + ".apk"));
			app.put("promoter", "p" + i);
			apps.put(app);
		}
		server.setInventory(apps, "0");

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(activity);
		ListView listView = new ListView(activity);
		container.addView(listView);
		// The container is full width and 100 px high.
		activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 100));

		// These are public, non-final statics, so they are overwritten here before show is called.
		AppConfig.REQUEST_URLS = new String[] { server.adUrl() };
		AppConfig.REPORT_URLS = new String[] { server.reportUrl() };
		new ExchangeBanner().show(activity, container, listView);

		// Polls for at most 50 × 100 ms = 5 s; both the adapter and the first report are needed
		// before printing.
		for (int i = 0; i < 50 && (listView.getAdapter() == null || server.reports.isEmpty()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time.
			View row = listView.getAdapter().getView(i, null, listView);
			System.out.println("[row] " + text(row, "exchange_name") + " | " + text(row, "exchange_des") + " | "
					+ text(row, "exchange_size0") + " | " + text(row, "exchange_ad_action_btn"));
		}
		System.out.println("[report] " + (server.reports.isEmpty() ? "none" : server.reports.get(0)));
		server.stop();
	}

	/**
	 * Resolves a view id by its resource name in the row's own package, then returns that view's
	 * text as a String.
	 */
	static String text(View row, String id) {
		return String.valueOf(((TextView) row.findViewById(row.getResources().getIdentifier(id, "id",
				row.getContext().getPackageName()))).getText());
	}
}
