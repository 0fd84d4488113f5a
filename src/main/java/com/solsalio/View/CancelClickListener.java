/*
 * Negative-button handler for DownloadDialog; it cancels the dialog interface passed to the click
 * callback.
 */
package com.solsalio.View;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final DownloadDialog dialog;
	
	CancelClickListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}
}
