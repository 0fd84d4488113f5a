package com.solsalio.View;

import android.content.Intent;
import android.webkit.DownloadListener;

import com.solsalio.Public.DownloadingService;
import com.solsalio.Public.InstallRecordUtil;

/**
 * The landing page's download listener: hands the file's url to DownloadingService.
 */
final class WebDownloadHandler implements DownloadListener {
	final LandingPageDialog owner;

	WebDownloadHandler(LandingPageDialog owner) {
		this.owner = owner;
	}

	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Intent intent = new Intent(owner.context.getApplicationContext(), DownloadingService.class);
		intent.putExtra("adName", InstallRecordUtil.getFileName(url));
		intent.putExtra("adUrl", url);
		owner.context.startService(intent);
	}
}
