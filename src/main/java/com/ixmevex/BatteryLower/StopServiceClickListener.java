/*
 * Dialog button handler that saves the "never" checkbox state, sets "isopen" to false, stops the
 * service bound to the POWERBOOT action within this package, and dismisses the dialog.
 */
package com.ixmevex.BatteryLower;

import android.content.DialogInterface;
import android.content.Intent;

final class StopServiceClickListener implements DialogInterface.OnClickListener {
	final BatteryManagerActivity activity;

	StopServiceClickListener(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.prefs.edit().putBoolean("never", activity.neverCheck.isChecked()).commit();
		activity.prefs.edit().putBoolean("isopen", false).commit();
		activity.stopService(new Intent("com.deandroid.BatteryManager.POWERBOOT").setPackage(activity.getPackageName()));
		activity.dismissDialog(6664);
	}
}
