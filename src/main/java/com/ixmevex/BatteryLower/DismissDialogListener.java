/*
 * Dialog button handler that dismisses one managed dialog of the activity it holds, whichever
 * button was pressed.
 */
package com.ixmevex.BatteryLower;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final BatteryManagerActivity activity;

	DismissDialogListener(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(2131493232);
	}
}
