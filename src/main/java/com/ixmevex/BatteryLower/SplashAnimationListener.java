/*
 * When the splash animation ends, opens IntroActivity if the "intro_flag" preference is true or
 * was never written, otherwise BatteryManagerActivity. It then finishes the splash activity so it
 * does not remain in the back stack. Repeat and start events are ignored.
 */
package com.ixmevex.BatteryLower;

import android.content.Intent;
import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
	final BatteryManagerLoginActivity activity;

	SplashAnimationListener(BatteryManagerLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		Intent intent = new Intent();
		if (activity.prefs.getBoolean("intro_flag", true)) {
			intent.setClass(activity, IntroActivity.class);
		} else {
			intent.setClass(activity, BatteryManagerActivity.class);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
