package com.solsalio.View;

import android.webkit.DownloadListener;

import com.solsalio.Public.DownloadLauncher;
import com.solsalio.Public.InstallRecordUtil;
import com.solsalio.model.AppInfo;

/**
 * The landing page's download listener: hands the file's url to DownloadLauncher, as an app named
 * after the file.
 */
final class WebDownloadHandler implements DownloadListener {
	final LandingPageDialog owner;

	WebDownloadHandler(LandingPageDialog owner) {
		this.owner = owner;
	}

	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		AppInfo app = new AppInfo(InstallRecordUtil.getFileName(url), null, url, null, null);
		new DownloadLauncher(owner.context, app, 0, 0);
	}
}
