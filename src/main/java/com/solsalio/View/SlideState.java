/*
 * States of a sliding banner; SlidingLayout shifts its drawing in ABOUT_TO_ANIMATE, TRACKING and
 * FLYING.
 */
package com.solsalio.View;

public enum SlideState {
	ABOUT_TO_ANIMATE,
	ANIMATING,
	READY,
	TRACKING,
	FLYING
}
