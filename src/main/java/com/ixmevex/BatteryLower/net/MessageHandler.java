package com.ixmevex.BatteryLower.net;

import android.os.Handler;
import android.os.Message;

/**
 * Posts result and error messages back to the Looper thread that created it, then routes them to
 * CacheManager.dispatchMessage.
 */
final class MessageHandler extends Handler {
	/** the manager which holds this handler. */
	final CacheManager manager;

	/**
	 * construct a message handler for mananger.
	 * 
	 * @param manager
	 */
	MessageHandler(CacheManager manager) {
		this.manager = manager;
	}

	/**
	 * process the message
	 */
	@Override
	public final void handleMessage(Message m) {
		CacheManager.dispatchMessage(m);
	}
}
