package com.solsalio.View;

/**
 * Holds views object in current running ad item.
 * 
 *
 */
public final class CurrentAppHolder {
	/**
	 * The upper most layout in a running ad item.
	 */
	public SlidingLayout item;
}
