/*
 * Resolves the view ids of the exchange progress layout: app icon, progress wheel, title, progress
 * bar and progress text. Each getter calls ResourceUtil.init with its context and then
 * ResourceUtil.getId, so the getters need no particular call order.
 */
package com.solsalio.View.resources;

import android.content.Context;

import com.solsalio.Public.ResourceUtil;

public final class ProgressViewIds {

	public static int getAppIconId(Context context) {
		ResourceUtil.init(context);
		return ResourceUtil.getId("exchange_appIcon");
	}

	public static int getProgressWheelId(Context context) {
		ResourceUtil.init(context);
		return ResourceUtil.getId("exchange_pb");
	}

	public static int getTitleId(Context context) {
		ResourceUtil.init(context);
		return ResourceUtil.getId("exchange_title");
	}

    public static int getProgressBarId(Context context) {
        ResourceUtil.init(context);
        return ResourceUtil.getId("exchange_progress_bar");
    }

    public static int getProgressTextId(Context context) {
        ResourceUtil.init(context);
        return ResourceUtil.getId("exchange_progress_text");
    }

}
