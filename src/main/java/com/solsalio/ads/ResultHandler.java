/*
 * Runs on the looper of the thread that built its LoadThread and does nothing when that thread's
 * listener is null. A null list becomes result 0. Otherwise installed apps are reordered or
 * removed as AppConfig directs and reported, and result 1 is sent, even for a list that filtering
 * emptied.
 */
package com.solsalio.ads;

import android.os.Handler;
import android.os.Message;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.Logger;
import com.solsalio.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

final class ResultHandler extends Handler {

	final LoadThread owner;

	ResultHandler(LoadThread owner) {
		this.owner = owner;
	}

	/**
	 * 加载结果处理 msg.obj -- 广告结果集合
	 * 
	 */
	public final void handleMessage(Message msg) {
		if (this.owner.listener != null)
			if (msg != null && msg.obj != null) {
				List promoters = (List) msg.obj;
				int i = 0;
				int count = 0;
				// 如果AppConfig默认将已安装的广告移动到最后
				if (AppConfig.moveInstalledToEnd) {
					AdLoader loader = this.owner.owner;
					List installedApps = new ArrayList();
					i = 0;
					// count caps the checks at the list size. With [A,B,C] and A installed, A
					// moves to give [B,C,A] and i steps back to 0; B and C are then checked before
					// count reaches 3, so A is not seen again.
					for (count = 0; (i < promoters.size()) && count < promoters.size(); i++) {
						count++;
						if (DeviceUtil.isInstalled(((AppInfo) promoters.get(i)).packageName, loader.context)) {
							Logger.info(AppConfig.TAG, "Installed: " + ((AppInfo) promoters.get(i)).title + ". Move to the end of the list.");

							AppInfo ad = (AppInfo) promoters.remove(i);

							promoters.add(ad);
							installedApps.add(ad);
							i--;
						}
					}
					if (installedApps.size() > 0) {
						new ReportTask(loader.context, installedApps).start();
					}
				}
				// 广告过滤
				if (AppConfig.filterInstalled) {
					if (promoters != null) {
						List installedApps = new ArrayList();
						// Walking backward keeps each removal from shifting entries that are not
						// yet checked.
						for (i = promoters.size() - 1; i >= 0; i--) {
							if (DeviceUtil.isInstalled(((AppInfo) promoters.get(i)).packageName, this.owner.owner.context)) {
								Logger.info(AppConfig.TAG, "Installed: " + ((AppInfo) promoters.get(i)).title + ". Remove from the list.");
								installedApps.add((AppInfo) promoters.remove(i));
							}
						}
						if (installedApps.size() > 0) {
							new ReportTask(this.owner.owner.context, installedApps).start();
						}
					}
				}
				this.owner.listener.onResult(1, promoters);
			} else {
				this.owner.listener.onResult(0, null);
			}
	}
}
