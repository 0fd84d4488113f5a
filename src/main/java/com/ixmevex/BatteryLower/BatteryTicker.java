package com.ixmevex.BatteryLower;

import android.os.Message;

/**
 * Loop that posts a countdown frame index to uiHandler once a second while running is true.
 */
final class BatteryTicker implements Runnable {
	final BatteryManagerActivity activity;
	volatile boolean running;

	BatteryTicker(BatteryManagerActivity activity) {
		this.activity = activity;
		this.running = false;
	}

	public final void stop() {
		this.running = false;
	}

	public final void start() {
		this.running = true;
	}

	@Override
	public final void run() {
		while (this.running) {
			Message message = activity.uiHandler.obtainMessage(1);
			message.what = activity.frameIndex;
			activity.uiHandler.sendMessage(message);
			// frameIndex counts down 8, 7 and so on to 0, then wraps back to 8. That gives nine
			// frames in the cycle.
			if (activity.frameIndex == 0) {
				activity.frameIndex = 8;
			} else {
				activity.frameIndex--;
			}
			try {
				// An interrupt does not stop the loop. Only stop() ends it, and it takes effect at
				// the next check.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
