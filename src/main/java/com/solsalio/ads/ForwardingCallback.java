/*
 * Handles the cache-read result. A hit goes to the listener, and then a network load with no
 * listener refreshes the cache; a miss hands the listener to a network load.
 */
package com.solsalio.ads;

import java.util.List;

final class ForwardingCallback implements PageCallback {

	final AdLoader loader;
	private final PageCallback listener;

	ForwardingCallback(AdLoader loader, PageCallback listener) {
		this.loader = loader;
		this.listener = listener;
	}

	public final void onResult(int result, List promoters) {
		if (result == 1) {
			this.listener.onResult(result, promoters);
			new LoadThread(this.loader, null, 0).start();
		} else {
			new LoadThread(this.loader, this.listener, 0).start();
		}
	}
}
