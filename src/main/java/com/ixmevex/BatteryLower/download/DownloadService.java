package com.ixmevex.BatteryLower.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixmevex.BatteryLower.util.DownloadStarter;

public class DownloadService extends Service {

	private ApkDownloadTask currentTask;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException(
				"Cannot bind to Market Download Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		String url = intent.getStringExtra("uri");
		String fileName = intent.getStringExtra("fileName");
		if (DownloadStarter.downloads.containsKey(fileName)) {
			currentTask = (ApkDownloadTask) DownloadStarter.downloads.get(fileName);
			if (currentTask != null && currentTask.isAlive()) {
				return;
			}
			if (currentTask != null) {
				DownloadStarter.downloads.remove(fileName);
			}
		}
		currentTask = new ApkDownloadTask(this, fileName, url);
		DownloadStarter.downloads.put(fileName, currentTask);
		currentTask.start();
	}

}
