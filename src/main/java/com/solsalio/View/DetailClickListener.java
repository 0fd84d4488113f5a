/*
 * Click handler for one app in AppListAdapter. An installed app reports code 5 and is launched
 * when InstallRecordUtil has a record for recordKey; otherwise the record is saved. For an app
 * that is not installed and an adapter without a listener, openType 0 shows a download dialog, 1
 * starts a download, 2 and 4 open a LandingPageDialog, and 3 opens the URL externally; other types
 * do nothing. Unlike AppActionListener, every report here carries the adapter's displayMode and
 * the given pageLevel.
 */
package com.solsalio.View;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solsalio.ads.ReportTask;
import com.solsalio.model.AppInfo;
import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.DownloadLauncher;
import com.solsalio.Public.InstallRecordUtil;
import com.solsalio.Public.Logger;

final class DetailClickListener implements View.OnClickListener {
	
	final AppListAdapter	parent;
	private final AppInfo	app;
	private final int		pageLevel;
	private final int		position;
	
	DetailClickListener(AppListAdapter parent, AppInfo app, int pageLevel, int position) {
		this.parent = parent;
		this.app = app;
		this.pageLevel = pageLevel;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		
		// The installed check comes before the listener check, so installed apps are opened or
		// recorded even when the adapter has a listener.
		if (DeviceUtil.isInstalled(this.app.packageName, this.parent.context)) {
			Logger.debug(AppConfig.TAG_PREFIX, "already installed:" + this.app.packageName);
			ReportTask task = new ReportTask(5,
					this.parent.context,
					this.app,
					this.parent.displayMode,
					this.pageLevel,
					this.position,
					this.parent.lastPosition);
			task.start();
			if (InstallRecordUtil.isRecorded(this.app.recordKey)) {
				InstallRecordUtil.launchApp(this.parent.context, this.app.packageName);
			} else {
				InstallRecordUtil.saveRecord(this.parent.context, this.app.recordKey);
			}
		} else {
			// While the parent has a listener set, clicks on apps that are not installed do nothing,
			// not even a report.
			if (this.parent.listener != null) {
				// with a listener set, nothing is done here
				return;
			}

			// Each case starts its report before acting. For example, openType 1 reports code 3
			// and then creates a DownloadLauncher with displayMode and position.
			switch (this.app.openType) {
			case 0: {
				// pop up a panel
				ReportTask task = new ReportTask(2,
						this.parent.context,
						this.app,
						this.parent.displayMode,
						this.pageLevel,
						this.position,
						this.parent.lastPosition);
				task.start();
				// Passes position as the dialog's position and lastPosition as its mode.
				if (AppConfig.useDownloadDialog) {
					DownloadDialog dialog = new DownloadDialog(this.parent.context,
							this.app, this.parent.displayMode, this.position, this.parent.lastPosition);
					dialog.show();
				} else {
					AppInfoDownloadDialog dialog = new AppInfoDownloadDialog(this.parent.context, this.app,
							this.parent.displayMode, this.position, this.parent.lastPosition);
					dialog.show();
				}

				break;
			}

			case 1: {
				ReportTask task = new ReportTask(3,
						this.parent.context,
						this.app,
						this.parent.displayMode,
						this.pageLevel,
						this.position,
						this.parent.lastPosition);
				task.start();
				new DownloadLauncher(this.parent.context, this.app,
						this.parent.displayMode, this.position);
				break;
			}
			case 2:
			case 4: {
				ReportTask task = new ReportTask(2,
						this.parent.context,
						this.app,
						this.parent.displayMode,
						this.pageLevel,
						this.position,
						this.parent.lastPosition);
				task.start();

				LandingPageDialog dialog = new LandingPageDialog(this.parent.context, this.app.url);
				dialog.show();

				break;
			}

			case 3: {
				ReportTask task = new ReportTask(2,
						this.parent.context,
						this.app,
						this.parent.displayMode,
						this.pageLevel,
						this.position,
						this.parent.lastPosition);
				task.start();

				// The URL is handed to whichever activity handles ACTION_VIEW for it.
				Uri uri1 = Uri.parse(this.app.url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
				this.parent.context.startActivity(intent);
				break;
			}
			// An unlisted openType sends no report and takes no action.
			default:
				break;
			}
		}
	}
}
