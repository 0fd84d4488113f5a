/*
 * Dialog button handler that finishes the activity it holds, whichever button was pressed.
 */
package com.ixmevex.BatteryLower;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final BatteryManagerActivity activity;

	ExitClickListener(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
