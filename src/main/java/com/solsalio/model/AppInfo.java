/*
 * Plain data holder for one promoted app, with public mutable fields. The constructor fills title,
 * package, url, version and description, copying title into name, description into summary and
 * packageName into recordKey. fromJson builds one through that constructor and then overwrites
 * further fields from the JSON object.
 */
package com.solsalio.model;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * One promoted app, as the ad server describes it.
 */
public final class AppInfo {
	public long id;
	public String name;
	public String title;
	public String url;
	public String packageName;
	public String version;
	public String iconUrl;
	public Drawable icon;
	public int iconType;
	public String summary;
	public String description;
	public String developer;
	public long size;
	public int openType;
	public int adType;
	public boolean openable;
	public String actionText;
	public String promoterId;
	public String category;
	public int landingType;
	public String bid;
	public int action;
	public String recordKey;

	public AppInfo(String title, String packageName, String url, String version, String description) {
		this.title = title;
		this.name = title;
		this.packageName = packageName;
		this.url = url;
		this.version = version;
		this.description = description;
		this.summary = description;
		// fromJson never reassigns recordKey, so it stays equal to the package value read from
		// JSON.
		this.recordKey = packageName;
	}

	/**
	 * Reads one entry of the server's "promoters" list; missing keys keep their defaults.
	 */
	public static AppInfo fromJson(JSONObject json) {
		// A missing title falls back to name. optString with no fallback returns "" for a missing
		// key, so package, url, version and description become "" rather than null.
		AppInfo app = new AppInfo(json.optString("title", json.optString("name")), json.optString("package"),
				json.optString("url"), json.optString("version"), json.optString("description"));
		app.id = json.optLong("id");
		app.name = json.optString("name", app.title);
		// icon and action_text use a null fallback, so when absent they stay null, unlike the
		// other strings, which become "".
		app.iconUrl = json.optString("icon", null);
		app.summary = json.optString("summary", app.description);
		app.developer = json.optString("developer");
		// Missing numeric keys give 0 and a missing openable gives false.
		app.size = json.optLong("size");
		app.openType = json.optInt("open_type");
		app.adType = json.optInt("ad_type");
		app.openable = json.optBoolean("openable");
		app.actionText = json.optString("action_text", null);
		app.promoterId = json.optString("promoter");
		app.category = json.optString("category");
		app.landingType = json.optInt("landing_type");
		app.bid = json.optString("bid");
		return app;
	}
}
