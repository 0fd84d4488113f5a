package com.ixmevex.BatteryLower;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the charging frame whose index BatteryTicker posts as msg.what.
 */
final class UiHandler extends Handler {
	final BatteryManagerActivity activity;

	UiHandler(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
				activity.batteryIcons[msg.what]));
	}
}
