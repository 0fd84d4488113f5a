/*
 * Starts DownloadService with an intent carrying the file name and a URI that DownloadUrls
 * resolves from the source string. Calls are serialized on the class lock.
 */
package com.ixmevex.BatteryLower.util;

import android.app.Activity;
import android.content.Intent;

import com.ixmevex.BatteryLower.download.DownloadService;

import java.util.HashMap;

public final class DownloadStarter {
	public static HashMap downloads = new HashMap();
	
	public final static synchronized void startDownload(Activity context,
			String fileName, String source) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("uri", DownloadUrls.getUri(context, source));
		intent.putExtra("fileName", fileName);
		context.startService(intent);
	}
}
