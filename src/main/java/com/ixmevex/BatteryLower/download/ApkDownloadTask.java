package com.ixmevex.BatteryLower.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.FileUtils;
import android.text.TextUtils;
import android.util.Log;

import com.ixmevex.BatteryLower.net.ProxyInfo;
import com.ixmevex.BatteryLower.net.NetworkUtils;
import com.ixmevex.BatteryLower.util.DownloadStarter;
import com.ixmevex.BatteryLower.util.DownloadUrls;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public final class ApkDownloadTask extends Thread {

	private static final String batteryDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/battery";
	private final TimerTask progressTask;
	private final Timer timer;
	private final Context context;

	long bytesDownloaded;
	long totalBytes;
	private boolean cancelled;
	File outputFile;
	private String url;
	String fileName;
	long startTime;
	DownloadNotifier notifier;

	public ApkDownloadTask(Context context, String fileName, String url) {
		progressTask = new ProgressTask(this);
		bytesDownloaded = 0;
		totalBytes = 0;
		startTime = System.currentTimeMillis();
		outputFile = null;
		this.context = context;
		timer = new Timer();
		cancelled = false;
		this.url = url;
		this.fileName = fileName;
		notifier = new DownloadNotifier(context);
	}

	/**
	 * Downloads the APK into the battery folder and returns the file, or
	 * null when the download did not finish.
	 */
	private File download() {
		boolean wifi = false;
		RandomAccessFile f = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			if (NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
				wifi = true;
			}
			URL downloadUrl = new URL(url);
			conn = (HttpURLConnection) downloadUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Off Wi-Fi, go through the configured proxy when one is set
			if (!wifi) {
				ProxyInfo netInfo = NetworkUtils.getProxyInfo(context);
				if (!TextUtils.isEmpty(netInfo.getHost())
						&& !TextUtils.isEmpty(netInfo.getPort())
						&& netInfo.getPort().matches("[0-9]*")) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress(netInfo.getHost(),
									Integer.parseInt(netInfo.getPort())));
					conn = (HttpURLConnection) downloadUrl.openConnection(proxy);
				}
			}
			totalBytes = conn.getContentLength();
			timer.schedule(progressTask, 0, 1000);
			File file = null;
			if (DownloadUrls.isStorageReady()) {
				File dir = new File(batteryDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file = new File(batteryDir, fileName + ".apk");
				if (file.exists()) {
					file.delete();
				}
			}
			int responseCode = conn.getResponseCode();
			if (responseCode >= 300) {
				Log.w("ApkDownloadTask", "HTTP Response Code : " + responseCode);
				progressTask.cancel();
				notifier.showFailed((int) startTime, fileName);
				return null;
			}
			in = conn.getInputStream();
			f = new RandomAccessFile(file, "rw");
			byte[] b = new byte[1024];
			while (!cancelled) {
				int read = in.read(b);
				if (read <= 0) {
					break;
				}
				f.write(b, 0, read);
				bytesDownloaded += read;
			}
			if (!cancelled) {
				if (!file.getAbsolutePath().startsWith(batteryDir)) {
					FileUtils.setPermissions(file.getAbsolutePath(), 00644,
							-1, -1);
				}
				outputFile = file;
			}
		} catch (Exception e) {
			progressTask.cancel();
			notifier.showFailed((int) startTime, fileName);
			Log.e("ApkDownloadTask",
					"Meet some error when downloading" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {
				}
			}
			if (f != null) {
				try {
					f.close();
				} catch (Exception e2) {
				}
			}

		}
		return outputFile;
	}

	public final void run() {
		File output;
		try {
			output = download();
		} catch (Throwable e) {
			progressTask.cancel();
			timer.cancel();
			if (DownloadStarter.downloads.containsKey(fileName)) {
				DownloadStarter.downloads.remove(fileName);
			}
			throw e;
		}
		progressTask.cancel();
		timer.cancel();
		if (output != null) {
			notifier.showCompleted((int) startTime, fileName, output);
		}
		if (DownloadStarter.downloads.containsKey(fileName)) {
			DownloadStarter.downloads.remove(fileName);
		}
	}

}
