package com.solsalio.View;

import android.view.animation.Animation;

/**
 * Hides the owner's loading spinner once the animation finishes.
 */
final class AnimationEndListener2 implements Animation.AnimationListener {

    final LandingPageDialog owner;

    AnimationEndListener2(LandingPageDialog ref) {
        this.owner = ref;
    }

    public final void onAnimationEnd(Animation animation) {
        LandingPageDialog.hideProgress(this.owner);
    }

    public final void onAnimationRepeat(Animation animation) {

    }

    public final void onAnimationStart(Animation animation) {

    }

}
