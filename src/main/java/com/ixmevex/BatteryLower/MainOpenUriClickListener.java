package com.ixmevex.BatteryLower;

import android.content.DialogInterface;

import com.ixmevex.BatteryLower.util.DownloadStarter;

/**
 * Main-screen handler that starts a download of the first item's "uri" entry.
 */
final class MainOpenUriClickListener implements DialogInterface.OnClickListener {
	final BatteryManagerActivity activity;

	MainOpenUriClickListener(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reads updateList.get(0), so the list must not be empty when the button is pressed.
		DownloadStarter.startDownload(activity, activity.getResources().getString(R.string.alert_title),
				(String) activity.updateList.get(0).get("uri"));
	}
}
