package com.ixmevex.BatteryLower.util;

import android.content.Context;
import android.os.Environment;

/**
 * Download addresses and storage state for the update download.
 */
public final class DownloadUrls {

	/**
	 * An http(s) source is the address itself; any other is taken as an address without its
	 * scheme.
	 */
	public static String getUri(Context context, String source) {
		if (source.startsWith("http://") || source.startsWith("https://")) {
			return source;
		}
		return "http://" + source;
	}

	public static boolean isStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
