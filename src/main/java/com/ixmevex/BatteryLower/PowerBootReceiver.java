/*
 * Reacts to each battery-changed broadcast by applying power modes through
 * SelectModeActivity.applyMode. The intelligent mode fires on a downward crossing of the saved
 * level. The timed mode fires on entering and on leaving the daily window, with the running state
 * kept in preferences. Finally, the mode notification is refreshed with the current level.
 */
package com.ixmevex.BatteryLower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * The service's battery receiver. Below intellLevel the intelligent mode is applied once per
 * crossing; entering the daily window applies timemode, leaving it applies endMode.
 */
final class PowerBootReceiver extends BroadcastReceiver {
	/**
	 * Kept only in this instance's memory and starts false, so the first broadcast already below
	 * the level applies the mode.
	 */
	boolean intellApplied = false;

	@Override
	public final void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PowerSaver.getBatterySettings(context);
		// Integer percent, truncated: level 48 of scale 50 gives 4800 / 50 = 96.
		int level = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);
		if (prefs.getBoolean("intellFlag", false)) {
			// Strictly below: with threshold 30, a level of exactly 30 does not count.
			boolean below = level < prefs.getInt("intellLevel", 30);
			if (below && !intellApplied) {
				SelectModeActivity.applyMode(context, prefs.getString("intellMode", "1"));
			}
			// Going back to or above the level clears the flag, so the next drop applies the mode
			// again.
			intellApplied = below;
		}
		if (prefs.getBoolean("timeFlag", false)) {
			Time now = new Time();
			now.setToNow();
			int minute = now.hour * 60 + now.minute;
			// Worked case: start 22:00 → 1320 and end 06:00 → 360; at 01:30 (90) the second test
			// holds, so the time is inside. Equal start and end is never inside.
			int start = prefs.getInt("startHour", 0) * 60 + prefs.getInt("startMin", 0);
			int end = prefs.getInt("endHour", 0) * 60 + prefs.getInt("endMin", 0);
			// A window whose end is before its start runs over midnight.
			boolean inside = start <= end ? (minute >= start && minute < end)
					: (minute >= start || minute < end);
			// Kept in preferences, so entering and leaving each apply their mode once per window,
			// not on every broadcast.
			boolean running = prefs.getBoolean("timemodeisrunning", false);
			if (inside && !running) {
				prefs.edit().putBoolean("timemodeisrunning", true).commit();
				SelectModeActivity.applyMode(context, prefs.getString("timemode", "1"));
			} else if (!inside && running) {
				prefs.edit().putBoolean("timemodeisrunning", false).putBoolean("timemodeisstop", true).commit();
				SelectModeActivity.applyMode(context, prefs.getString("endMode", "1"));
			}
		}
		PowerSaver.showModeNotification(context, level);
	}
}
