package com.solsalio.View;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final DownloadDialog2 dialog;
	
	CloseClickListener(DownloadDialog2 dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Only closes the dialog, without any report.
	 */
	@Override
	public final void onClick(View arg0) {
		this.dialog.cancel();
	}
}
