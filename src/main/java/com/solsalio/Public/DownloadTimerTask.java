package com.solsalio.Public;

import java.util.TimerTask;

/**
 * Stops the download service once nothing is downloading any more.
 */
final class DownloadTimerTask extends TimerTask {
  final DownloadingService service;

  DownloadTimerTask(DownloadingService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    if (DownloadingService.downloadingUrls.size() <= 0) {
      service.stopSelf();
    }
  }
}
