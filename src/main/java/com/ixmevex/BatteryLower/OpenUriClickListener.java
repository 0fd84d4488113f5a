package com.ixmevex.BatteryLower;

import android.content.DialogInterface;

import com.ixmevex.BatteryLower.util.DownloadStarter;

/**
 * Dialog button handler that starts a download of the first item's "uri" entry, using the alert
 * title string.
 */
final class OpenUriClickListener implements DialogInterface.OnClickListener {
	final BatteryManagerActivity activity;

	OpenUriClickListener(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reads updateList.get(0), so the list must hold at least one entry when the button is
		// pressed.
		DownloadStarter.startDownload(activity, activity.getResources().getString(R.string.alert_title),
				(String) activity.updateList.get(0).get("uri"));
	}
}
