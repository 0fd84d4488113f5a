package com.ixmevex.BatteryLower.download;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
	final ApkDownloadTask owner;
	private boolean cancelled;

	ProgressTask(ApkDownloadTask owner) {
		this.owner = owner;
	}

	/**
	 * A run that the timer has already begun when cancel() is called is waited for, and one that it
	 * begins after posts nothing, so no progress notice can replace the final one.
	 */
	public final synchronized void run() {
		if (!cancelled) {
			owner.notifier.showProgress((int) owner.startTime, owner.fileName,
					owner.bytesDownloaded, owner.totalBytes);
		}
	}

	public final synchronized boolean cancel() {
		cancelled = true;
		return super.cancel();
	}
}
