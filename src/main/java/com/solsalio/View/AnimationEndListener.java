/*
 * Forwards the end of an animation to LoadingOverlay.hideLoading, so the overlay hides once that
 * animation finishes; start and repeat events are ignored.
 */
package com.solsalio.View;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	
	final LoadingOverlay	owner;

	AnimationEndListener(LoadingOverlay owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		this.owner.hideLoading();
	}
	
}
