package com.ixmevex.BatteryLower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * Lists the four power modes; a choice is applied at once.
 */
public class SelectModeActivity extends Activity implements OnClickListener {

	/**
	 * Applies mode code 0 extreme, 1 strong, 2 normal or 3 user-defined (the saved settings),
	 * stores it under "mode" and tells the main screen through "changeAppStatus".
	 */
	public static void applyMode(Context context, String mode) {
		if ("0".equals(mode)) {
			PowerSaver.enterExtremeMode(context);
		} else if ("1".equals(mode)) {
			PowerSaver.enterStrongMode(context);
		} else if ("2".equals(mode)) {
			PowerSaver.enterNormalMode(context);
		} else {
			PowerSaver.restoreSavedSettings(context);
		}
		PowerSaver.getBatterySettings(context).edit().putString("mode", mode).commit();
		Intent intent = new Intent("changeAppStatus");
		intent.putExtra("mode", mode);
		context.sendBroadcast(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mode);
		findViewById(R.id.mode_extreme).setOnClickListener(this);
		findViewById(R.id.mode_strong).setOnClickListener(this);
		findViewById(R.id.mode_normal).setOnClickListener(this);
		findViewById(R.id.mode_defined).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mode_extreme:
			applyMode(this, "0");
			break;
		case R.id.mode_strong:
			applyMode(this, "1");
			break;
		case R.id.mode_normal:
			applyMode(this, "2");
			break;
		default:
			applyMode(this, "3");
			break;
		}
		finish();
	}
}
