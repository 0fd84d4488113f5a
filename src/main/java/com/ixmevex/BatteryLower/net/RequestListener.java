package com.ixmevex.BatteryLower.net;

/**
 * Receives the result of an enqueued request: a parsed result, a file Uri, or an ErrorResult or
 * null on failure.
 */
public interface RequestListener {
	public void onResult(int type, ServerRequest info, Object result);
}
