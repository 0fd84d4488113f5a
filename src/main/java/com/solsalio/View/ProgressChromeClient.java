/*
 * Logs WebView load progress for a LandingPageDialog and hides the dialog's progress once loading
 * reaches 100.
 */
package com.solsalio.View;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.Logger;

final class ProgressChromeClient extends WebChromeClient {
  final LandingPageDialog owner;

  ProgressChromeClient(LandingPageDialog owner) {
    this.owner = owner;
  }

  public final void onProgressChanged(WebView view, int progress) {
    Logger.log(AppConfig.LOG_TAG, "Webview loading progress: " + progress);
    // Only exactly 100 triggers hiding; a value such as 99 is just logged.
    if (progress == 100) {
      LandingPageDialog.hideProgress(this.owner);
    }
  }

}
