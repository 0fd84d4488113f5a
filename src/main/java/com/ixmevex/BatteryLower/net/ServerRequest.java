package com.ixmevex.BatteryLower.net;

import java.util.List;

import org.apache.http.util.LangUtils;

/**
 * What to fetch: type and url, the request code and the url param handed to the UrlBuilder, and
 * the params sent in the body (POST, or multipart with a "file" param). Equal requests share one
 * task.
 */
public final class ServerRequest {
	public final RequestType type;
	public final String url;
	public int requestCode;
	public List params;
	private String param;

	public ServerRequest(RequestType type, String url) {
		this.type = type;
		this.url = url;
	}

	/**
	 * Adds a value to the url param; several values are joined with "/".
	 */
	public final void addParam(String value) {
		param = (param == null) ? value : param + "/" + value;
	}

	public final String getParam() {
		return param;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof ServerRequest)) {
			return false;
		}
		ServerRequest other = (ServerRequest) o;
		return type == other.type
				&& requestCode == other.requestCode
				&& LangUtils.equals(url, other.url)
				&& LangUtils.equals(param, other.param)
				&& LangUtils.equals(params, other.params);
	}

	@Override
	public final int hashCode() {
		return LangUtils.hashCode(LangUtils.hashCode(LangUtils.hashCode(LangUtils.hashCode(
				LangUtils.hashCode(LangUtils.HASH_SEED, type), requestCode), url), param), params);
	}
}
