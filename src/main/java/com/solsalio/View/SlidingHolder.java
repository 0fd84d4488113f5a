/*
 * Holds the SlidingLayout that BannerHandler hides for banner types 0 and 1, with a shared default
 * height of 100.
 */
package com.solsalio.View;

public final class SlidingHolder {
	public static int	defaultHeight	= 100;
	public SlidingLayout	slidingLayout;
}
