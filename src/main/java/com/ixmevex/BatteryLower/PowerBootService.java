package com.ixmevex.BatteryLower;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * Background service (action com.deandroid.BatteryManager.POWERBOOT): applies the intelligent and
 * timed modes on battery changes and keeps the mode notification current while it runs.
 */
public class PowerBootService extends Service {
	PowerBootReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PowerSaver.getBatterySettings(this).edit().putBoolean("running", true).commit();
		receiver = new PowerBootReceiver();
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		PowerSaver.getBatterySettings(this).edit().putBoolean("running", false).commit();
		PowerSaver.cancelModeNotification(this);
		super.onDestroy();
	}
}
