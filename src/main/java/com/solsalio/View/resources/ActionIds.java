/*
 * Maps three exchange action string names to their resource ids, calling ResourceUtil.init with
 * the given context before each ResourceUtil.getStringId lookup, so any getter can be called
 * first.
 */
package com.solsalio.View.resources;

import android.content.Context;

import com.solsalio.Public.ResourceUtil;

public final class ActionIds {
	public static int getOpenActionId(Context context) {
		ResourceUtil.init(context);
		return ResourceUtil.getStringId("exchange_action_open");
	}

	public static int getBrowseActionId(Context context) {
		ResourceUtil.init(context);
		return ResourceUtil.getStringId("exchange_action_browse");
	}

	public static int getDownloadActionId(Context context) {
		ResourceUtil.init(context);
		return ResourceUtil.getStringId("exchange_action_download");
	}
}
