package com.ixmevex.BatteryLower.download;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
	final ApkDownloadTask owner;

	ProgressTask(ApkDownloadTask apkdownloadtask) {
		super();
		owner = apkdownloadtask;
	}

	public final void run() {
		owner.notifier.showProgress((int) owner.startTime, owner.fileName,
				owner.bytesDownloaded, owner.totalBytes);
	}
}
