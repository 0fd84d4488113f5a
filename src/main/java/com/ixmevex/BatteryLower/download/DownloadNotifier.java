package com.ixmevex.BatteryLower.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.ixmevex.BatteryLower.R;

import java.io.File;

public final class DownloadNotifier {

	private final Context context;
	private final NotificationManager notificationManager;

	public DownloadNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public final void showFailed(int id, String fileName) {
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews remoteViews = new RemoteViews(
				"com.ixmevex.BatteryLower", R.layout.custom_status_bar_item);
		remoteViews.setTextViewText(R.id.app_name, fileName);
		remoteViews.setTextViewText(R.id.tv_status,
				context.getText(R.string.download_failed));
		remoteViews.setTextViewText(R.id.tv_notification_time, DateFormat
				.format("kk:mm", notification.when).toString());
		notification.contentView = remoteViews;
		Intent intent = new Intent();
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		notificationManager.notify(id, notification);
	}

	public final void showProgress(int id, String fileName,
			long bytesDownloaded, long totalBytes) {
		Notification notification = new Notification();
		notification.icon = R.drawable.download_animation_3;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.tickerText = "";
		notification.when = 0;
		RemoteViews remoteViews = new RemoteViews(
				"com.ixmevex.BatteryLower", R.layout.custom_status_bar_item2);
		remoteViews.setTextViewText(R.id.tv_app_name, fileName);
		remoteViews.setProgressBar(R.id.pb, (int) totalBytes,
				(int) bytesDownloaded, totalBytes <= 0);
		remoteViews.setTextViewText(R.id.tv_progress, totalBytes <= 0 ? ""
				: bytesDownloaded * 100L / totalBytes + "%");
		notification.contentView = remoteViews;
		Intent intent = new Intent("android.intent.action.NOTIFICATION_CLICK");
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		notificationManager.notify(id, notification);
	}

	public final void showCompleted(int id, String fileName, File output) {
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews remoteViews = new RemoteViews(
				"com.ixmevex.BatteryLower", R.layout.custom_status_bar_item);
		remoteViews.setTextViewText(R.id.app_name, fileName);
		remoteViews.setTextViewText(R.id.tv_status,
				context.getText(R.string.download_completed));
		remoteViews.setTextViewText(R.id.tv_notification_time, DateFormat
				.format("kk:mm", notification.when).toString());
		notification.contentView = remoteViews;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(output),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		notificationManager.notify(id, notification);
	}
}
