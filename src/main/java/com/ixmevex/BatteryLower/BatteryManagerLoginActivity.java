/*
 * Splash screen with no title bar that shows the app icon. The icon fades from alpha 0.2 to full
 * over 2000 ms. When the animation ends, SplashAnimationListener, which is handed this activity,
 * decides which screen comes next.
 */
package com.ixmevex.BatteryLower;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * Splash screen: fades the icon in, then SplashAnimationListener opens the next screen.
 */
public class BatteryManagerLoginActivity extends Activity {
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; the platform rejects window features requested
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = PowerSaver.getBatterySettings(this);
		ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.icon);
		setContentView(splash);
		Animation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(2000);
		animation.setAnimationListener(new SplashAnimationListener(this));
		splash.startAnimation(animation);
	}
}
