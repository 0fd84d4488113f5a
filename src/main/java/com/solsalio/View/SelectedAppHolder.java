package com.solsalio.View;

/**
 * Holds views object in selected app item.
 * 
 *
 */
public final class SelectedAppHolder {
	/**
	 * The upper most layout in a selected app item.
	 */
	public SlidingLayout item;
}
