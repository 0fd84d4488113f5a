/*
 * Turns mobile data on or off through TelephonyManager.setDataEnabled; both public methods only
 * pass true or false to one shared helper.
 */
package com.ixmevex.BatteryLower.settings;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Switches mobile data through the platform's TelephonyManager.
 */
public final class MobileDataSwitch {

	public final void enableMobileData(Context context) {
		setMobileData(context, true);
	}

	public final void disableMobileData(Context context) {
		setMobileData(context, false);
	}

	private static void setMobileData(Context context, boolean enabled) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.setDataEnabled(enabled);
	}
}
