package com.ixmevex.BatteryLower.net;

import android.content.Context;

/**
 * this interface is used for generating all the urls. when use this library,
 * please make sure build all the url here for your servers.
 * 
 *
 */
public interface UrlBuilder {
	/**
	 * Maps the base url, request code and param string to the final url. Returning null makes
	 * DownloadTask throw.
	 */
	public String buildUrl(Context context, String base, int type,
			String param);
}
