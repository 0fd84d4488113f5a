/*
 * Runs on the looper it was created on and expects a message whose obj is the downloaded file's
 * path as a String. It builds a view intent for that file with the package-archive type, switches
 * the DownloadThread's progress notification to its finished state, re-posts it under the same id,
 * and then opens the installer directly.
 */
package com.solsalio.Public;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solsalio.View.resources.ProgressViewIds;

import java.io.File;

/**
 * Gets the finished file's path from DownloadThread: marks its notification done and starts the
 * package installer.
 */
final class DownloadHandler extends Handler {
  /**
   * The thread supplies the context, notification, ad name, service and notification id that
   * handleMessage reads.
   */
  final DownloadThread thread;

  DownloadHandler(DownloadThread thread) {
    this.thread = thread;
  }

  @Override
  public final void handleMessage(Message msg) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK is needed because the intent is started from a Context that need not be an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");

    Notification notification = thread.notification;
    notification.icon = android.R.drawable.stat_sys_download_done;
    // Auto-cancel clears the notification once the user taps it.
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // Max 100 with progress 100, not indeterminate, draws a full bar.
    notification.contentView.setProgressBar(ProgressViewIds.getProgressBarId(thread.context), 100, 100, false);
    notification.contentView.setTextViewText(ProgressViewIds.getProgressTextId(thread.context), "100%");
    notification.contentView.setTextViewText(ProgressViewIds.getTitleId(thread.context), thread.adName + " 下载完成");
    notification.contentIntent = PendingIntent.getActivity(thread.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    // Posting with the thread's existing id replaces its progress notification instead of adding a
    // second one.
    thread.service.notificationManager.notify(thread.notificationId, notification);

    thread.context.startActivity(intent);
  }
}
