/*
 * Click handler for one app entry of AppListAdapter that branches on the app's openType. Type 3
 * opens app.url in an external viewer, types 2 and 4 show it in a LandingPageDialog, and any other
 * type either opens or records an installed app, or starts a download. Each branch first starts a
 * ReportTask that carries the adapter's context and lastPosition and this listener's position.
 */
package com.solsalio.View;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solsalio.ads.ReportTask;
import com.solsalio.model.AppInfo;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.DownloadLauncher;
import com.solsalio.Public.InstallRecordUtil;

final class AppActionListener implements View.OnClickListener {
	
	final AppListAdapter	parent;
	private final AppInfo	app;
	private final int		position;
	
	AppActionListener(AppListAdapter parent, AppInfo app, int position) {
		this.parent = parent;
		this.app = app;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		// The URL branches report code 2 with the fixed values 8 and 1, not the adapter's
		// displayMode.
		if (this.app.openType == 3) {
			ReportTask task = new ReportTask(2,
					this.parent.context,
					this.app,
					8,
					1,
					this.position,
					this.parent.lastPosition);
			task.start();

			Uri uri1 = Uri.parse(this.app.url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
			this.parent.context.startActivity(intent);
		} else if (this.app.openType == 2
				|| this.app.openType == 4) {
			ReportTask task = new ReportTask(2,
					this.parent.context,
					this.app,
					8,
					1,
					this.position,
					this.parent.lastPosition);
			task.start();

			LandingPageDialog dialog = new LandingPageDialog(this.parent.context, this.app.url);
			dialog.show();
		} else {
			// Only the installed-app report uses the adapter's displayMode. When no record exists
			// for recordKey, the record is saved instead of the app being launched.
			if (DeviceUtil.isInstalled(this.app.packageName, this.parent.context)) {
				ReportTask task = new ReportTask(5,
						this.parent.context,
						this.app,
						this.parent.displayMode,
						1,
						this.position,
						this.parent.lastPosition);
				task.start();
				if (InstallRecordUtil.isRecorded(this.app.recordKey)) {
					InstallRecordUtil.launchApp(this.parent.context, this.app.packageName);
				} else {
					InstallRecordUtil.saveRecord(this.parent.context, this.app.recordKey);
				}

			} else {
				ReportTask task = new ReportTask(3,
						this.parent.context,
						this.app,
						8,
						1,
						this.position,
						this.parent.lastPosition);
				task.start();
				// The DownloadLauncher is created with the fixed value 8 and is not kept.
				new DownloadLauncher(this.parent.context, this.app,
						8, this.position);
			}
		}
	}
}
