package com.ixmevex.BatteryLower.net;

import com.ixmevex.BatteryLower.data.ErrorResult;

import java.util.Locale;

import org.apache.http.util.LangUtils;

/**
 * One caller's interest in a ServerRequest. Several Requests can share a single DownloadTask.
 * result and error are filled in just before delivery.
 */
final class Request {
	final ServerRequest info;
	final Locale locale;
	final int type;
	final RequestListener callback;
	/**
	 * send message directly to target handler. see: {@link CacheManager#enqueue}
	 */
	final boolean sendToTarget;

	Object result;
	ErrorResult error;



	/**
	 * Creates a new request.
	 * 
	 * @param info
	 *            the metadata to retrieve
	 * @param locale
	 *            the locale this is being used in
	 * @param callback
	 *            the callback to invoke upon completion
	 */
	Request(ServerRequest info, Locale locale,
	        int type, RequestListener callback,
	        boolean sendToTarget) {

		this.info = info;
		this.locale = locale;
		this.type = type;
		this.callback = callback;
		this.sendToTarget = sendToTarget;
	}

	/**
	 * Equality uses all five final fields, so adding the same listener twice for the same info,
	 * locale, type and mode keeps only one in a HashSet.
	 */
	@Override
	public final boolean equals(Object o) {
		try {
			Request other = (Request)o;

			return LangUtils.equals(info, other.info)
					&& LangUtils.equals(locale, other.locale)
					&& other.type == type
					&& other.sendToTarget == sendToTarget
					&& LangUtils.equals(callback, other.callback);
		} catch (ClassCastException e) {
			// A non-Request argument compares unequal. A null argument also returns false here,
			// via the cast or the field access.
			return false;
		}
	}

	@Override
	public final int hashCode() {
		// Hashes the same five fields that equals uses, in order, so HashSet membership stays
		// consistent.
		return LangUtils.hashCode(LangUtils.hashCode(LangUtils.hashCode(
				LangUtils.hashCode(LangUtils.hashCode(LangUtils.HASH_SEED, info), locale),
				type), sendToTarget), callback);

	}
}
