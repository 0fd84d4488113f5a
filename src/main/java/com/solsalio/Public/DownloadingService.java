/*
 * Takes download requests from started intents and hands each new URL to a DownloadThread.
 * downloadingUrls is a static list guarded by the service's monitor: onStart checks and adds under
 * that lock, and threads add and remove through the synchronized helpers. While a URL is listed, a
 * repeat request only shows a toast. When the list becomes empty, a DownloadTimerTask is scheduled
 * 20 seconds later. Binding is not supported.
 */
package com.solsalio.Public;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class DownloadingService extends Service {

  static ArrayList downloadingUrls = new ArrayList();
  NotificationManager notificationManager;

  final synchronized void removeDownloading(String url) {
    if (downloadingUrls.contains(url))
      downloadingUrls.remove(url);
    if (downloadingUrls.size() <= 0) {
      // A new Timer is scheduled each time the list ends up empty. For example, two overlapping
      // downloads schedule it only once, when the second one finishes.
      new Timer().schedule(new DownloadTimerTask(this), 20000);
    }
  }

  // Whether a process of this app is currently running in the foreground
  static boolean isAppInForeground(Context context) {
    List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
        .getRunningAppProcesses();
    if (processes != null) {
      String packageName = context.getPackageName();
      Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
      ActivityManager.RunningAppProcessInfo info;
      // Walks the processes until one is both IMPORTANCE_FOREGROUND and named after the package;
      // reaching the end of the list, or a null list, gives false.
      do {
        if (!iterator.hasNext()) {
          return false;
        }
        info = iterator.next();
      } while (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || !info.processName.equals(packageName));
      return true;
    }
    return false;
  }

  final synchronized void addDownloading(String url) {
    if (!downloadingUrls.contains(url))
      downloadingUrls.add(url);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.debug(AppConfig.TAG,"onCreate'd");
    // Must be set before any thread is created, because DownloadThread posts through this manager
    // from its constructor.
    notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.debug(AppConfig.TAG,"onDestroy'd");
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

    String adName = intent.getStringExtra("adName");
    String adUrl = intent.getStringExtra("adUrl");
    String reportLog = intent.getStringExtra("reportLog");
    Logger.debug(AppConfig.TAG, String.format("Service onStart'd: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s", adName, adUrl, reportLog));

    // Without a network connection no thread starts, and an alert string from resources is shown
    // as a toast instead.
    if (DeviceUtil.isNetworkAvailable(getApplicationContext())) {
      // The contains check and the add share one lock, so two quick requests for the same URL
      // cannot both start a thread.
      synchronized (this) {
        if (downloadingUrls.contains(adUrl)) {
          Toast.makeText(getApplicationContext(), adName + "正在下载中，请稍等 ...", 3).show();
        } else {
          DownloadThread thread = new DownloadThread(this, getApplicationContext(), adName, adUrl, reportLog);
          // The URL is listed before start(), so it counts as in progress even before run()
          // begins.
          addDownloading(adUrl);
          thread.start();
        }
      }
    } else {
      ResourceUtil.init(getApplicationContext());
      Toast.makeText(getApplicationContext(), ResourceUtil.getString("exchange_network_break_alert"), 3).show();
    }
  }
}
