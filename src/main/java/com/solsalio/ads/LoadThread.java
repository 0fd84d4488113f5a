/*
 * Loads a promoter list on a background thread, from the cached PAGE_1 response when mode is 1 or
 * from the server otherwise, and posts the list, possibly null, to a ResultHandler. That handler
 * is created when the LoadThread is constructed, so results arrive on the constructing thread's
 * looper, which that thread must have.
 */
package com.solsalio.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.Logger;
import com.solsalio.Public.NetworkHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

final class LoadThread extends Thread {

	PageCallback listener;
	final AdLoader owner;
	private int mode;

	public LoadThread(AdLoader owner, PageCallback listener, int mode) {
		this.owner = owner;
		this.listener = listener;
		this.mode = mode;
	}

	/**
	 * Tries each REQUEST_URLS entry in order and stops at the first non-null response. Only a
	 * response that parses to a non-empty list is stored as PAGE_1 along with the preload time;
	 * any other outcome returns null.
	 */
	private ArrayList fetchPromoters() {
		ArrayList promoters = null;
		JSONObject request = this.owner.buildRequest();
		if (request != null) {
			String response = null;
			for (int i = 0; i < AppConfig.REQUEST_URLS.length; i++) {
				response = NetworkHelper.postRequest(request.toString(), AppConfig.REQUEST_URLS[i]);
				if (response != null)
					break;
			}
			if (response != null)
				try {
					JSONObject jo = new JSONObject(response);
					ArrayList list = this.owner.parseResponse(jo);
					if ((list != null) && (list.size() > 0)) {
						SharedPreferences prefs = this.owner.context.getSharedPreferences(this.owner.preloadKey, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("PAGE_1", response);
						editor.commit();

						Date date = new Date();
						DeviceUtil.savePreloadTime(this.owner.context, date);
						Logger.debug(AppConfig.TAG, date.toString() + "\tWrite preload:\t" + response);
						promoters = list;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}
		return promoters;
	}

	/**
	 * Parsing the cached response also reapplies its settings to AppConfig; an empty or unreadable
	 * cache yields null.
	 */
	private ArrayList loadCachedPromoters() {
		ArrayList promoters = null;
		try {
			SharedPreferences prefs = this.owner.context.getSharedPreferences(this.owner.preloadKey, Context.MODE_PRIVATE);
			String cached = prefs.getString("PAGE_1", null);
			Logger.debug(AppConfig.TAG, DeviceUtil.getPreloadTime(this.owner.context).toLocaleString() + "\tRead preload:\t" + cached);
			if (cached != null) {
				JSONObject jo = new JSONObject(cached);
				ArrayList list = this.owner.parseResponse(jo);
				if ((list != null) && (list.size() > 0))
					promoters = list;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return promoters;
	}

	public final void run() {
		ArrayList list;
		if (this.mode == 1) {
			list = loadCachedPromoters();
		} else {
			list = fetchPromoters();
		}
		Message msg = new Message();
		msg.obj = list;
		this.handler.sendMessage(msg);
	}

	private Handler handler = new ResultHandler(this);
}
