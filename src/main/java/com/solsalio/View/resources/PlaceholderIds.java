/*
 * Looks up the drawable resource id named exchange_zhanwei, initializing ResourceUtil with the
 * given context first.
 */
package com.solsalio.View.resources;

import android.content.Context;

import com.solsalio.Public.ResourceUtil;

public final class PlaceholderIds {

  public static int getPlaceholderId(Context context) {
    ResourceUtil.init(context);
    return ResourceUtil.getDrawableId("exchange_zhanwei");
  }
}
