/*
 * Looks up the layout resource id named exchange_progressbar, initializing ResourceUtil with the
 * given context first.
 */
package com.solsalio.View.resources;

import android.content.Context;

import com.solsalio.Public.ResourceUtil;

public final class ProgressBarIds {

  public static int getProgressbarId(Context context) {
    ResourceUtil.init(context);
    return ResourceUtil.getLayoutId("exchange_progressbar");
  }
  
}
