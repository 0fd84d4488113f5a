/*
 * Starts DownloadingService for a single ad. The constructor does all the work: it puts the ad's
 * name and URL into an intent, builds a report string from the ad wrapped in a one-element list,
 * attaches that string as the "reportLog" extra and starts the service.
 */
package com.solsalio.Public;

import android.content.Context;
import android.content.Intent;

import com.solsalio.ads.ReportTask;
import com.solsalio.model.AppInfo;

import java.util.ArrayList;

public final class DownloadLauncher {

  private Context context;

  public DownloadLauncher(Context context, AppInfo adInfo, int promotionType, int position) {
    this.context = context;
    Intent intent = new Intent(this.context.getApplicationContext(), DownloadingService.class);
    intent.putExtra("adName", adInfo.name);
    intent.putExtra("adUrl", adInfo.url);
    ArrayList appInfos = new ArrayList();
    appInfos.add(adInfo);
    int adType;
    // promotionType maps to the adType given to the report builder: 4 and 5 give 3, 7 gives 5, 8
    // gives 0, and every other value, including 0, 1, 6 and 9, gives 2.
    switch (promotionType) {
      case 0:
      case 1:
        adType = 2;
        break;
      case 4:
      case 5:
        adType = 3;
        break;
      case 6:
        adType = 2;
        break;
      case 7:
        adType = 5;
        break;
      case 8:
        adType = 0;
        break;
      case 9:
        adType = 2;
        break;
      default:
        adType = 2;
        break;
    }
    String reportLog = ReportTask.buildReportPayload(this.context, 1, position, adType, promotionType, appInfos, 0);
    intent.putExtra("reportLog", reportLog);
    Logger.debug(AppConfig.TAG, String.format("Kick off Service Start'ing: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s", adInfo.name, adInfo.url, reportLog));
    this.context.startService(intent);
  }
}
