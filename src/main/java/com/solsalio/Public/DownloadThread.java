/*
 * Downloads one APK over HTTP on its own thread and shows progress in a custom-layout
 * notification. The constructor chooses a save directory and posts the notification. run() then
 * registers the URL with the service and streams the response into a .apk.tmp file. On success it
 * drops the .tmp suffix, sends the final path to the handler and starts a report stamped with the
 * completion date and time. The service's notificationManager must already be set, because both
 * the constructor and run() use it.
 */
package com.solsalio.Public;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.solsalio.ads.ReportTask;
import com.solsalio.View.resources.ProgressViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class DownloadThread extends Thread {

  /**
   * Owning service, which supplies notificationManager and the shared list of in-progress URLs.
   */
  final DownloadingService service;
  String adName;
  private String adUrl;
  private String saveDir;
  private String reportLog;
  Notification notification;
  /**
   * Taken from the current time cast to int, so downloads that start in different milliseconds get
   * separate notifications.
   */
  int notificationId;
  /**
   * Receives the finished file's absolute path as Message.obj.
   */
  private Handler handler;
  Context context;


  public DownloadThread(DownloadingService service, Context context, String adName, String adUrl, String reportLog) {
    this.service = service;
    handler = new DownloadHandler(this);

    try {
      this.context = context;
      this.adName = adName;
      this.adUrl = adUrl;
      this.reportLog = reportLog;

      // The external download root is used when an SD card is available, otherwise the app's files
      // directory; run() checks the card again on its own.
      if (DeviceUtil.isSdCardAvailable()) {
        saveDir = AppConfig.DOWNLOAD_ROOT + "/apk";
        new File(saveDir).mkdirs();
      } else {
        saveDir = context.getFilesDir().getAbsolutePath();
      }

      notification = new Notification(android.R.drawable.stat_sys_download, "正在下载应用", 1);
      String packageName = context.getPackageName();
      ResourceUtil.init(context);
      RemoteViews contentView = new RemoteViews(packageName, ResourceUtil.getLayoutId("exchange_download_notification"));
      contentView.setProgressBar(ProgressViewIds.getProgressBarId(context), 100, 0, false);
      contentView.setTextViewText(ProgressViewIds.getProgressTextId(context), "0%");
      contentView.setTextViewText(ProgressViewIds.getTitleId(context), "正在下载应用" + adName);
      ResourceUtil.init(context);
      contentView.setTextViewText(ResourceUtil.getId("exchange_description"), "");
      contentView.setImageViewResource(ProgressViewIds.getAppIconId(context), android.R.drawable.stat_sys_download);

      notification.contentView = contentView;
      Intent notificationIntent = new Intent();
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      notification.contentIntent = contentIntent;
      notificationId = (int) System.currentTimeMillis();
      service.notificationManager.notify(notificationId, notification);
    } catch (Exception e) {
      Logger.debug(AppConfig.TAG, e.getMessage(), e);
      service.notificationManager.cancel(notificationId);
    }
  }

  @Override
  public final void run() {
    // addDownloading ignores duplicates, so this call has no effect when onStart has already
    // listed the URL.
    service.addDownloading(adUrl);

    try {
      URL url = new URL(adUrl);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      conn.setDoOutput(false);
      conn.setConnectTimeout(5 * 1000);
      // The temporary name comes from the URL, so a repeat download of the same URL finds and
      // extends the same partial file.
      String filename = InstallRecordUtil.getFileName(adUrl) + ".apk.tmp";
      Logger.debug(AppConfig.TAG, String.format("Downloading: url = %1$15s\t|\tfilename = %2$15s", adUrl, filename));
      File file;
      FileOutputStream fos;

      if (DeviceUtil.isSdCardAvailable()) {
        file = new File(saveDir, filename);
        // Opened in append mode, so bytes resumed through a Range request continue the existing
        // partial file.
        fos = new FileOutputStream(file, true);
      } else {
        saveDir = context.getFilesDir().getAbsolutePath();
        fos = context.openFileOutput(filename, Context.MODE_APPEND | Context.MODE_WORLD_READABLE);
        file = context.getFileStreamPath(filename);
      }

      // Example: a 300000-byte partial file sends "Range: bytes=300000-" to ask the server for the
      // rest.
      if (file.exists() && file.length() > 0) {
        conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
      }

      conn.connect();
      // A server that ignores the range sends the whole file, so the partial one is started over
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
        fos.getChannel().truncate(0);
      InputStream input = conn.getInputStream();

      byte buffer[] = new byte[4096];
      int totalLength = 0;
      int percentProgress = 0;
      boolean download = true;
      // totalLength counts only the bytes of this session, which matches contentLength, because a
      // ranged reply covers just the remaining part.
      int contentLength = conn.getContentLength();
      Logger.info(AppConfig.TAG,"contentLength:"+String.valueOf(contentLength));
      int count = 0;
      while (true) {
        int length = input.read(buffer);
        if (length > 0) {
          fos.write(buffer, 0, length);
          totalLength += length;

          // Progress and network are checked on the first read and then on every 50th read, which
          // limits notification updates. For example, 2048000 of 4096000 bytes gives 50. If the
          // network is gone at a check, the loop stops with download set to false.
          if (count++ % 50 == 0) {
            if (DeviceUtil.isNetworkAvailable(context)) {
              percentProgress = (int) (((float) totalLength * 100) / (float) contentLength);
              notification.contentView.setProgressBar(ProgressViewIds.getProgressBarId(context), 100, percentProgress, false);
              notification.contentView.setTextViewText(ProgressViewIds.getProgressTextId(context), percentProgress + "%");
              service.notificationManager.notify(notificationId, notification);
              Logger.debug(AppConfig.TAG, String.format("Notification: mNotificationId = %1$15s\t|\tprogress = %2$15s", notificationId, percentProgress));
            } else {
              download = false;
              break;
            }
          }
        } else {
          break;
        }
      }

      input.close();
      fos.close();

      // download is still true only when the loop ended at the end of the stream; removing ".tmp"
      // gives the final .apk name.
      if (download) {
        File apkFile = new File(file.getParent(), file.getName().replace(".tmp", ""));
        file.renameTo(apkFile);
        String result = apkFile.getAbsolutePath();

        Message message = Message.obtain();
        message.obj = result;
        this.handler.sendMessage(message);

        // The timestamp is split on spaces, and its first two pieces become the date and time keys
        // of the report JSON. If parsing fails, the report is sent unchanged.
        try {
          JSONObject jsonObject = new JSONObject(this.reportLog);
          String currentTime = ReportTask.currentTimestamp();
          String date = currentTime.split(" ")[0];
          String time = currentTime.split(" ")[1];
          jsonObject.put("date", date);
          jsonObject.put("time", time);
          this.reportLog = jsonObject.toString();
        } catch (Exception e) {
          e.printStackTrace();
        }

        ReportTask reportTask = new ReportTask(this.reportLog);
        reportTask.start();
      } else {
        service.notificationManager.cancel(notificationId);
      }
    } catch (Exception e) {
      Logger.error(AppConfig.TAG, "can not install. " + e.getMessage());
      notification.contentView.setTextViewText(ProgressViewIds.getTitleId(context), adName + " 下载失败，请检查网络。");
      service.notificationManager.cancel(notificationId);
      service.notificationManager.notify(notificationId, notification);
    }
    // Reached after both success and a caught failure, which lets the service schedule its idle
    // timer once no download remains.
    service.removeDownloading(adUrl);
  }
}
