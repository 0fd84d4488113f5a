/*
 * First-use screen without a title bar. Tapping its start button saves "intro_flag" as false,
 * opens the main screen and closes itself.
 */
package com.ixmevex.BatteryLower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * First-use screen; going on marks the intro as seen and opens the main screen.
 */
public class IntroActivity extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);
		findViewById(R.id.intro_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Committed before the main screen starts, so the flag is already stored when that screen
		// runs.
		PowerSaver.getBatterySettings(this).edit().putBoolean("intro_flag", false).commit();
		startActivity(new Intent(this, BatteryManagerActivity.class));
		finish();
	}
}
