/*
 * Positive-button handler for DownloadDialog. It reports code 3 with the dialog's actionType, the
 * value from getDialogMode and the dialog's position, plus the mode given to this listener, then
 * starts a DownloadLauncher for the dialog's app. The listener does not close the dialog itself;
 * AlertDialog buttons dismiss it.
 */
package com.solsalio.View;

import android.content.DialogInterface;

import com.solsalio.Public.DownloadLauncher;
import com.solsalio.ads.ReportTask;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	
	final DownloadDialog dialog;
	private final int mode;
	
	DownloadClickListener(DownloadDialog dialog, int mode) {
		this.dialog = dialog;
		this.mode = mode;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		ReportTask task = new ReportTask(3, dialog.context, dialog.app,
				dialog.actionType, dialog.getDialogMode(), dialog.position, this.mode);
		task.start();
		new DownloadLauncher(this.dialog.context, this.dialog.app, this.dialog.actionType,
				this.dialog.position);
	}
}
