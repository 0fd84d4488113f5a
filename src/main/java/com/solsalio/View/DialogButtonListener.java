package com.solsalio.View;

import android.view.View;

import com.solsalio.ads.ReportTask;
import com.solsalio.model.AppInfo;
import com.solsalio.Public.DownloadLauncher;

final class DialogButtonListener implements View.OnClickListener {
	
	final AppInfoDownloadDialog dialog;
	private final AppInfo app;
	private final int position;
	private final int extra;
	private final int code;
	
	DialogButtonListener(AppInfoDownloadDialog dialog, AppInfo app, int position, int extra, int code) {
		this.dialog = dialog;
		this.app = app;
		this.position = position;
		this.extra = extra;
		this.code = code;
	}
	
	/**
	 * Reports code 3, launches the download with code as its third argument, and then closes the
	 * dialog.
	 */
	@Override
	public final void onClick(View v) {
		
		ReportTask task = new ReportTask(
				3,
				dialog.context,
				this.app,
				dialog.type,
				dialog.getButtonType(),
				this.position,
				this.extra
		);
		task.start();
		new DownloadLauncher(dialog.context, this.app, this.code, this.position);
		dialog.cancel();
	}
}
