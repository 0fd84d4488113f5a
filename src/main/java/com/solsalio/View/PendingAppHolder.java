package com.solsalio.View;

/**
 * Holds view object in pending install app.
 * 
 *
 */
public final class PendingAppHolder {

	/**
	 * Topmost layout of a pending-install item.
	 */
	public SlidingLayout item;

}
