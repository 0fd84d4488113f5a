/*
 * Button handler inside AppInfoDownloadDialog that turns a click into a download. It reads the
 * dialog's context, type and button type when the click happens, while position, mode and
 * actionType were fixed when the listener was built.
 */
package com.solsalio.View;

import android.view.View;

import com.solsalio.ads.ReportTask;
import com.solsalio.model.AppInfo;
import com.solsalio.Public.DownloadLauncher;

final class DialogButtonListener implements View.OnClickListener {
	
	final AppInfoDownloadDialog dialog;
	private final AppInfo app;
	private final int position;
	private final int mode;
	private final int actionType;
	
	DialogButtonListener(AppInfoDownloadDialog dialog, AppInfo app, int position, int mode, int actionType) {
		this.dialog = dialog;
		this.app = app;
		this.position = position;
		this.mode = mode;
		this.actionType = actionType;
	}
	
	/**
	 * Reports code 3, launches the download with actionType as its third argument, and then closes the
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
				this.mode
		);
		task.start();
		new DownloadLauncher(dialog.context, this.app, this.actionType, this.position);
		// The download is started before the dialog is cancelled.
		dialog.cancel();
	}
}
