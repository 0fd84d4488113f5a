/*
 * Click handler that cancels the AppInfoDownloadDialog it was built with.
 */
package com.solsalio.View;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final AppInfoDownloadDialog dialog;
	
	CloseClickListener(AppInfoDownloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		this.dialog.cancel();
	}
}
