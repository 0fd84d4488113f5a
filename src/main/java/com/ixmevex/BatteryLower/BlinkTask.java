package com.ixmevex.BatteryLower;

import java.util.TimerTask;

/**
 * Timer task of the main screen: each run hands one blink step to the UI thread.
 */
final class BlinkTask extends TimerTask {
	final BatteryManagerActivity activity;

	BlinkTask(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new TextColorBlinker(this));
	}
}
