package com.ixmevex.BatteryLower.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's type, and the configured http proxy.
 */
public final class NetworkUtils {

	/**
	 * Returns a ConnectivityManager.TYPE_* value, or -1 when no network is active.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	/**
	 * The proxy host in path and its port in url; both null when no proxy is set.
	 */
	public static DownloadInfo getProxyInfo(Context context) {
		DownloadInfo info = new DownloadInfo();
		info.path = System.getProperty("http.proxyHost");
		info.url = System.getProperty("http.proxyPort");
		return info;
	}
}
