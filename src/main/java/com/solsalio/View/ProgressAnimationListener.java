/*
 * Animation callback that calls LandingPageDialog.hideProgress with the dialog it was built for
 * when the animation ends; the start and repeat events do nothing.
 */
package com.solsalio.View;

import android.view.animation.Animation;

/**
 * Hides the owner's loading spinner once the animation finishes.
 */
final class ProgressAnimationListener implements Animation.AnimationListener {

    final LandingPageDialog owner;

    ProgressAnimationListener(LandingPageDialog owner) {
        this.owner = owner;
    }

    public final void onAnimationEnd(Animation animation) {
        LandingPageDialog.hideProgress(this.owner);
    }

    public final void onAnimationRepeat(Animation animation) {

    }

    public final void onAnimationStart(Animation animation) {

    }

}
