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
	 * The proxy's host and port; both null when no proxy is set.
	 */
	public static ProxyInfo getProxyInfo(Context context) {
		ProxyInfo info = new ProxyInfo();
		info.host = System.getProperty("http.proxyHost");
		info.port = System.getProperty("http.proxyPort");
		return info;
	}
}
