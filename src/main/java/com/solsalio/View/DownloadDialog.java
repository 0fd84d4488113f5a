/*
 * Confirmation alert that asks whether to download the named app, with DownloadClickListener on
 * the positive button and CancelClickListener on the negative one. Its package-visible fields are
 * read by those listeners.
 */
package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;

import com.solsalio.model.AppInfo;

public final class DownloadDialog extends AlertDialog {
	Context		context;
	int			position;
	AppInfo		app;
	int			actionType;

	public DownloadDialog(Context context, AppInfo app, int actionType, int position, int mode) {
		super(context);
		this.context = context;
		this.app = app;
		this.actionType = actionType;
		this.position = position;
		this.setMessage("下载 " + this.app.name);
		this.setButton(BUTTON_POSITIVE, "确定", new DownloadClickListener(this, mode));
		this.setButton(BUTTON_NEGATIVE, "取消", new CancelClickListener(this));
	}

	/**
	 * Maps actionType to the value used in the download report: 4, 5 and 7 give 3, and any other
	 * value gives 2. For example, actionType 8 gives 2.
	 */
	final int getDialogMode() {

		int mode = 2;

		switch (actionType) {

		case 4:
		case 5:
			mode = 3;
			break;
		case 7:
			mode = 3;
			break;
		default:
			break;
		}

		return mode;
	}
}
