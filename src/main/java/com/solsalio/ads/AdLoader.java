/*
 * Requests a list of promoted apps and hands it to a PageCallback. load takes one of three paths:
 * an immediate failure for a non-Chinese locale when AppConfig requires Chinese, a built-in list,
 * or a LoadThread that reads the cache or posts buildRequest's JSON. Every response passes through
 * parseResponse, which also copies server settings into AppConfig and stores the preload flag that
 * picks the next load's path. load sets context and preloadKey, which the other methods and
 * LoadThread read, so load must come first.
 */
package com.solsalio.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.Logger;
import com.solsalio.Public.NetworkHelper;
import com.solsalio.model.AppInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 下载广告加载类
 * 
 *
 */
public final class AdLoader {

	/***
	 * 是否自动填充模板数据
	 */
	public int autofill = 1;
	public int retryCount = 0;
	/***
	 * 返回结果是否需要描述信息
	 */
	public int requireDesc = 1;
	/**
	 * 广告分页加载标识
	 */
	public boolean more = false;
	/**
	 * The session id is sent only when this is above 1, so the default -1 and page 1 never carry
	 * it.
	 */
	public int pageIndex = -1;
	/***
	 * 广告请求结果回调
	 */
	public PageCallback listener = null;
	/**
	 * Names the SharedPreferences file holding the PRELOAD flag and the cached PAGE_1 response. It
	 * is built in load, so keywords game and autofill 1 give EXCHANGE_PRELOAD_ADS_game_1.
	 */
	String preloadKey;
	private String keywords = "";
	public Context context;

	/**
	 * Never returns null: a null response or a status other than "1" gives an empty list, yet the
	 * settings below are still applied. A JSONException stops processing and keeps the items
	 * parsed so far.
	 */
	ArrayList parseResponse(JSONObject response) {
		ArrayList promoters = new ArrayList();
		if (response == null) {
			Logger.warn(AppConfig.TAG, "failed requesting");
		} else {
			try {
				if ("1".equals(response.getString("status"))) {
					JSONArray promoterList = response.getJSONArray("promoters");
					for (int i = 0; i < promoterList.length(); i++) {
						AppInfo ad = AppInfo.fromJson((JSONObject) promoterList.get(i));
						promoters.add(ad);
					}
				} else {
					Logger.warn(AppConfig.TAG, "failed requesting");
				}

				if (response.has("filter"))
					AppConfig.filterInstalled = response.getString("filter").equals("1");
				if (response.has("show_size")) {
					String value = response.getString("show_size");
					if (value != null) {
						if ("1".equals(value)) {
							AppConfig.showSize = true;
						} else {
							AppConfig.showSize = false;
						}
					}
				}

				if (response.has("sid"))
					AppConfig.sid = response.getString("sid");
				if (response.has("interval"))
					AppConfig.requestInterval = (response.getInt("interval") * 1000);
				// load reads this flag: 1, or no stored value at all, makes the next load try the
				// cache first.
				if (response.has("preload")) {
					SharedPreferences prefs = this.context.getSharedPreferences(this.preloadKey, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("PRELOAD", response.getInt("preload"));
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return promoters;
	}

	/**
	 * A failure partway is logged and the partly filled object is still returned, so the result is
	 * never null.
	 */
	final JSONObject buildRequest() {
		JSONObject request = new JSONObject();
		try {
			request.put("source", "exchange");
			request.put("sdk_version", AppConfig.SDK_VERSION);
			request.put("protocol_version", AppConfig.PROTOCOL_VERSION);
			request.put("app_key", DeviceUtil.getAppKey(this.context));
			request.put("device_id", DeviceUtil.getDeviceId(this.context));
			request.put("device_model", Build.MODEL);
			request.put("app_version", DeviceUtil.getAppVersion(this.context));
			request.put("os", "android");
			Configuration cfg = new Configuration();
			android.provider.Settings.System.getConfiguration(this.context.getContentResolver(), cfg);
			if (cfg.locale != null)
				request.put("locale", cfg.locale.getDisplayName());
			else {
				request.put("locale", "null");
			}
			// The offset is in whole hours from the raw UTC offset, truncated toward zero: a +5:30
			// zone, 19800000 ms, is sent as 5. The value 8 is the fallback when no zone is found.
			Calendar cal = cfg.locale != null ? Calendar.getInstance(cfg.locale) : Calendar.getInstance();
			if (cal != null) {
				TimeZone tz = cal.getTimeZone();
				if (tz != null)
					request.put("timezone", tz.getRawOffset() / 3600000);
				else
					request.put("timezone", 8);
			} else {
				request.put("timezone", 8);
			}
			request.put("resolution", DeviceUtil.getResolution(this.context));
			// Only the first access entry is always sent; the second is sent only for "2G/3G". Any
			// failure here sends "Unknown" instead of aborting the request.
			try {
				String[] accs = DeviceUtil.getAccessInfo(this.context);
				request.put("access", accs[0]);
				if ("2G/3G".equals(accs[0]))
					request.put("access_subtype", accs[1]);
			} catch (Exception ex) {
				request.put("access", "Unknown");
			}
			request.put("carrier", DeviceUtil.getCarrier(this.context));

			double[] pos = DeviceUtil.getLocation(this.context);
			request.put("lat", String.valueOf(pos[0]));
			request.put("lng", String.valueOf(pos[1]));

			request.put("cpu", DeviceUtil.getCpuInfo());

			Date now = new Date();
			request.put("time", now.toString());

			if ((this.keywords != null) && (!"".equals(this.keywords)))
				request.put("keywords", this.keywords);
			if (this.autofill != 1) {
				request.put("autofill", this.autofill);
			}
			if (this.requireDesc != 1) {
				request.put("require_desc", this.requireDesc);
			}
			if (AppConfig.sid != null && !"".equals(AppConfig.sid) && this.pageIndex > 1) {
				request.put("sid", AppConfig.sid);

				Logger.debug(AppConfig.TAG, "sid = " + AppConfig.sid + "\tpage_index = " + this.pageIndex);
			}
			
			if (this.more) {
				request.put("more", 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(AppConfig.TAG, "ERROR GET INPUT.");
		}

		return request;
	}

	/**
	 * Builds eight offline entries from indices 0 to 7 of AppConfig's default arrays, each with
	 * version "1.1". Only the second entry gets iconType 1 and an icon loaded on the calling
	 * thread, and that icon stays unset if the load throws.
	 */
	private List buildDefaultPromoters() {
		List promoters = new ArrayList();
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[0], AppConfig.DEFAULT_PACKAGES[0], AppConfig.DEFAULT_URLS[0], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[0]));
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[1], AppConfig.DEFAULT_PACKAGES[1], AppConfig.DEFAULT_URLS[1], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[1]));
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[2], AppConfig.DEFAULT_PACKAGES[2], AppConfig.DEFAULT_URLS[2], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[2]));
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[3], AppConfig.DEFAULT_PACKAGES[3], AppConfig.DEFAULT_URLS[3], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[3]));
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[4], AppConfig.DEFAULT_PACKAGES[4], AppConfig.DEFAULT_URLS[4], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[4]));
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[5], AppConfig.DEFAULT_PACKAGES[5], AppConfig.DEFAULT_URLS[5], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[5]));
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[6], AppConfig.DEFAULT_PACKAGES[6], AppConfig.DEFAULT_URLS[6], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[6]));
		promoters.add(new AppInfo(AppConfig.DEFAULT_TITLES[7], AppConfig.DEFAULT_PACKAGES[7], AppConfig.DEFAULT_URLS[7], "1.1", AppConfig.DEFAULT_DESCRIPTIONS[7]));

		((AppInfo) promoters.get(1)).iconType = 1;
		((AppInfo) promoters.get(1)).iconUrl = "http://www.appstore.example/img/down.gif";
		try {
			((AppInfo) promoters.get(1)).icon = NetworkHelper.loadDrawable(this.context, ((AppInfo) promoters.get(1)).iconUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return promoters;
	}

	/***
	 * 下载广告
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            广告列表加载回调函数
	 */
	public final void load(Context context, PageCallback listener) {
		// preloadKey uses keywords and autofill as they are now, so both must be set before load
		// is called.
		this.preloadKey = ("EXCHANGE_PRELOAD_ADS_" + this.keywords + "_" + this.autofill);
		this.context = context;
		if ((AppConfig.chineseOnly) && (!DeviceUtil.isChineseLocale(context))) {
			Logger.warn(AppConfig.TAG, "English os can not show ads");
			// This branch and the next call the passed listener without a null check, then the
			// listener field if it is set.
			listener.onResult(0, null);
			if (this.listener != null) {
				this.listener.onResult(0, null);
			}

		} else if (AppConfig.useDefaultPromoters) {
			// buildDefaultPromoters runs once per listener, so the two callbacks receive separate
			// lists.
			listener.onResult(1, buildDefaultPromoters());
			if (this.listener != null) {
				this.listener.onResult(1, buildDefaultPromoters());
			}
		} else {
			SharedPreferences prefs = context.getSharedPreferences(this.preloadKey, Context.MODE_PRIVATE);
			// A missing PRELOAD counts as 1, so the load reads the cache through a
			// ForwardingCallback. A stored 0 goes straight to the network.
			boolean isPreload = prefs.getInt("PRELOAD", 1) == 1;
			if (isPreload) {
				PageCallback fc = new ForwardingCallback(this, listener);
				new LoadThread(this, fc, 1).start();
			} else {
				new LoadThread(this, listener, 0).start();
			}
		}
	}

	/***
	 * 设置自定义关键字
	 * 
	 * @param keywords
	 */
	public final void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
