package com.ixmevex.BatteryLower.net;

import android.content.Context;

/**
 * Joins the request's param to its base url as a path segment.
 */
public final class DefaultUrlBuilder implements UrlBuilder {

	@Override
	public String buildUrl(Context context, String base, int type, String param) {
		if (param == null || param.length() == 0) {
			return base;
		}
		return base + "/" + param;
	}
}
