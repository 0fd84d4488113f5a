/*
 * Static helpers that show and cancel the app's three status-bar notifications and switch device
 * features: airplane mode, Wi-Fi, GPS, sync, Bluetooth, mobile data, haptics, brightness and
 * screen timeout. The three enter...Mode methods each apply a fixed preset. restoreSavedSettings
 * instead reads per-feature flags from the "battery_settings" preferences and reapplies them. Each
 * notification kind has a fixed ID shared by its show and cancel methods, so a new show replaces
 * the earlier one of that kind. The static batteryLevel is written by the two level-based
 * notification methods and read back through getBatteryLevel.
 */
package com.ixmevex.BatteryLower.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixmevex.BatteryLower.BatteryManagerActivity;
import com.ixmevex.BatteryLower.R;
import com.ixmevex.BatteryLower.settings.MobileDataSwitch;
import com.ixmevex.BatteryLower.settings.ScreenSettings;

import java.util.List;

public final class PowerSaver {
	/**
	 * Held only in memory, so a fresh process reads 0 until one of the level notifications has
	 * been shown.
	 */
	static int batteryLevel = 0; // last battery level shown

	/**
	 * The result can be null on a device without Bluetooth, which is why every caller here checks
	 * it before use.
	 */
	public static BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Same private file that restoreSavedSettings opens directly. showModeNotification reads its
	 * "mode" key, and restoreSavedSettings reads its per-feature flags and saved brightness and
	 * timeout.
	 */
	public static SharedPreferences getBatterySettings(Context context) {
		return context.getSharedPreferences("battery_settings", Context.MODE_PRIVATE);

	}

	/**
	 * Records the level, then posts a dismissible alert whose ticker and subtitle both read first
	 * string + level + "%" + second string. For level 8 the middle part is "8%". Tapping the alert
	 * opens a share chooser with a plain-text message that also embeds the level.
	 */
	public static void showBatteryLevelNotification(Context context, int level) {
		PowerSaver.batteryLevel = level;
		Notification notification = new Notification(R.drawable.small, context
				.getText(R.string.remaining_electricity_alert_first) + String.valueOf(level) + "%"
				+ context.getText(R.string.remaining_electricity_alert_second), 0L);
		// Auto-cancel removes the alert once the user taps it, so it does not linger after the
		// share chooser opens.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The body text is built from the same level, so the shared message and the alert always
		// show the same number.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "手机剩余电量只有" + String.valueOf(level)
				+ "%了，等下就关机了，请相互告知 。@示例账号");

		// Request code 0 and the same intent shape match any earlier PendingIntent of this kind.
		// FLAG_UPDATE_CURRENT swaps in the new extras, so the share text carries the current level
		// and not the one from the first alert.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, Intent.createChooser(intent,

		context.getResources().getString(R.string.share_us_send_to)), PendingIntent.FLAG_UPDATE_CURRENT);
		// The custom layout replaces the default look: one icon, a fixed headline and a subtitle
		// that repeats the ticker text.
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.remaining_electricity_alert);

		remoteView.setImageViewResource(R.id.RemaininElectricityAlert_icon, R.drawable.small);
		remoteView.setTextViewText(R.id.RemaininElectricityAlert_mainTextView,
				context.getText(R.string.remaining_electricity_alert_textView_1));

		remoteView.setTextViewText(R.id.RemaininElectricityAlert_subTextView,
				context.getText(R.string.remaining_electricity_alert_first) + String.valueOf(level)
						+ "%" + context.getText(R.string.remaining_electricity_alert_second));
		// Both the view and the tap action must be attached before notify, because the posted
		// notification is built from this object as it stands at that call.
		notification.contentView = remoteView;
		notification.contentIntent = pendingIntent;

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(17895698,
				notification);
	}

	/**
	 * Writes 1 or 0 into AIRPLANE_MODE_ON and then broadcasts the airplane-mode action with the
	 * new boolean under "state". Writing the setting alone would not tell receivers that listen
	 * for that action. Callers check isAirplaneModeOn first, so no broadcast is sent when the
	 * state already matches.
	 */
	private static void setAirplaneMode(Context context, boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable ? 1 : 0);
		Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
		intent.putExtra("TestCode", "tester");
		intent.putExtra("state", enable);
		context.sendBroadcast(intent);
	}

	/**
	 * Posts a dismissible reminder whose custom view shows the given motto. The default sound is
	 * added only when encourage is true. The fixed ID means a new reminder replaces the last one,
	 * and cancelReminderNotification removes it.
	 */
	@SuppressWarnings("deprecation")
	public static void showReminderNotification(Context context, boolean encourage, String motto) {
		Notification notification = new Notification(R.drawable.main_icon, "省电专家提醒",
				0L);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (encourage) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// The package is written out here, not taken from the context, so it has to match the
		// app's package for this layout to be found.
		RemoteViews remoteView = new RemoteViews("com.ixmevex.BatteryLower", R.layout.status_bar_notification_view);
		remoteView.setTextViewText(R.id.status_bar_notification_motto, motto);
		notification.contentView = remoteView;

		// An empty intent gives the notification a content intent without naming any activity to
		// open.
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pendingIntent;

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(17895699,
				notification);
	}

	/**
	 * Compares each running service's class name with the given fully qualified name by exact
	 * string match. Only the first 50 services the system returns are inspected, so a match beyond
	 * them yields false. An empty list also yields false.
	 */
	public static boolean isServiceRunning(Context context, String serviceAbsoluteName) {
		boolean ret = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceslist = manager.getRunningServices(50);
		for (int i = 0; i < serviceslist.size(); i++) {
			if (serviceslist.get(i).service.getClassName().equals(serviceAbsoluteName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns the level last passed to showBatteryLevelNotification or showModeNotification, or 0
	 * if neither has run in this process.
	 */
	public static int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 * The file name is the package name plus "_preferences", which is the file Android's default
	 * shared preferences use. Values saved through a preference screen can therefore be read here.
	 */
	public static SharedPreferences getAppPreferences(Context context) {
		return context.getSharedPreferences("com.ixmevex.BatteryLower_preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Records the level and posts an ongoing notification whose small icon depicts that level. Its
	 * headline names the active power mode from preferences, and its subtitle reads the notify
	 * string followed by the level and "%". Tapping it opens BatteryManagerActivity.
	 */
	public static void showModeNotification(Context context, int level) {
		PowerSaver.batteryLevel = level;
		// Fallback used when no case below matches, for example -1 or 150, so levels outside 0 to
		// 100 keep the battery_100 icon.
		Notification notification = new Notification(R.drawable.battery_100, context
				.getText(R.string.remaining_electricity_first), 0L);
		// Each case picks the drawable whose suffix equals the level, for example 57 gives
		// battery57. Cases appear in string order, not numeric order, but every number from 0 to
		// 100 has its own case.
		switch (level) {
			case 0:
				notification = new Notification(R.drawable.battery0, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 1:
				notification = new Notification(R.drawable.battery1, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 10:
				notification = new Notification(R.drawable.battery10, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 100:
				notification = new Notification(R.drawable.battery100, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 11:
				notification = new Notification(R.drawable.battery11, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 12:
				notification = new Notification(R.drawable.battery12, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 13:
				notification = new Notification(R.drawable.battery13, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 14:
				notification = new Notification(R.drawable.battery14, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 15:
				notification = new Notification(R.drawable.battery15, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 16:
				notification = new Notification(R.drawable.battery16, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 17:
				notification = new Notification(R.drawable.battery17, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 18:
				notification = new Notification(R.drawable.battery18, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 19:
				notification = new Notification(R.drawable.battery19, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 2:
				notification = new Notification(R.drawable.battery2, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 20:
				notification = new Notification(R.drawable.battery20, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 21:
				notification = new Notification(R.drawable.battery21, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 22:
				notification = new Notification(R.drawable.battery22, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 23:
				notification = new Notification(R.drawable.battery23, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 24:
				notification = new Notification(R.drawable.battery24, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 25:
				notification = new Notification(R.drawable.battery25, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 26:
				notification = new Notification(R.drawable.battery26, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 27:
				notification = new Notification(R.drawable.battery27, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 28:
				notification = new Notification(R.drawable.battery28, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 29:
				notification = new Notification(R.drawable.battery29, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 3:
				notification = new Notification(R.drawable.battery3, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 30:
				notification = new Notification(R.drawable.battery30, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 31:
				notification = new Notification(R.drawable.battery31, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 32:
				notification = new Notification(R.drawable.battery32, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 33:
				notification = new Notification(R.drawable.battery33, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 34:
				notification = new Notification(R.drawable.battery34, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 35:
				notification = new Notification(R.drawable.battery35, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 36:
				notification = new Notification(R.drawable.battery36, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 37:
				notification = new Notification(R.drawable.battery37, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 38:
				notification = new Notification(R.drawable.battery38, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 39:
				notification = new Notification(R.drawable.battery39, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 4:
				notification = new Notification(R.drawable.battery4, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 40:
				notification = new Notification(R.drawable.battery40, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 41:
				notification = new Notification(R.drawable.battery41, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 42:
				notification = new Notification(R.drawable.battery42, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 43:
				notification = new Notification(R.drawable.battery43, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 44:
				notification = new Notification(R.drawable.battery44, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 45:
				notification = new Notification(R.drawable.battery45, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 46:
				notification = new Notification(R.drawable.battery46, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 47:
				notification = new Notification(R.drawable.battery47, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 48:
				notification = new Notification(R.drawable.battery48, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 49:
				notification = new Notification(R.drawable.battery49, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 5:
				notification = new Notification(R.drawable.battery5, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 50:
				notification = new Notification(R.drawable.battery50, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 51:
				notification = new Notification(R.drawable.battery51, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 52:
				notification = new Notification(R.drawable.battery52, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 53:
				notification = new Notification(R.drawable.battery53, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 54:
				notification = new Notification(R.drawable.battery54, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 55:
				notification = new Notification(R.drawable.battery55, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 56:
				notification = new Notification(R.drawable.battery56, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 57:
				notification = new Notification(R.drawable.battery57, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 58:
				notification = new Notification(R.drawable.battery58, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 59:
				notification = new Notification(R.drawable.battery59, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 6:
				notification = new Notification(R.drawable.battery6, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 60:
				notification = new Notification(R.drawable.battery60, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 61:
				notification = new Notification(R.drawable.battery61, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 62:
				notification = new Notification(R.drawable.battery62, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 63:
				notification = new Notification(R.drawable.battery63, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 64:
				notification = new Notification(R.drawable.battery64, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 65:
				notification = new Notification(R.drawable.battery65, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 66:
				notification = new Notification(R.drawable.battery66, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 67:
				notification = new Notification(R.drawable.battery67, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 68:
				notification = new Notification(R.drawable.battery68, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 69:
				notification = new Notification(R.drawable.battery69, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 7:
				notification = new Notification(R.drawable.battery7, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 70:
				notification = new Notification(R.drawable.battery70, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 71:
				notification = new Notification(R.drawable.battery71, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 72:
				notification = new Notification(R.drawable.battery72, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 73:
				notification = new Notification(R.drawable.battery73, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 74:
				notification = new Notification(R.drawable.battery74, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 75:
				notification = new Notification(R.drawable.battery75, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 76:
				notification = new Notification(R.drawable.battery76, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 77:
				notification = new Notification(R.drawable.battery77, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 78:
				notification = new Notification(R.drawable.battery78, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 79:
				notification = new Notification(R.drawable.battery79, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 8:
				notification = new Notification(R.drawable.battery8, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 80:
				notification = new Notification(R.drawable.battery80, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 81:
				notification = new Notification(R.drawable.battery81, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 82:
				notification = new Notification(R.drawable.battery82, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 83:
				notification = new Notification(R.drawable.battery83, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 84:
				notification = new Notification(R.drawable.battery84, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 85:
				notification = new Notification(R.drawable.battery85, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 86:
				notification = new Notification(R.drawable.battery86, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 87:
				notification = new Notification(R.drawable.battery87, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 88:
				notification = new Notification(R.drawable.battery88, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 89:
				notification = new Notification(R.drawable.battery89, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 9:
				notification = new Notification(R.drawable.battery9, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 90:
				notification = new Notification(R.drawable.battery90, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 91:
				notification = new Notification(R.drawable.battery91, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 92:
				notification = new Notification(R.drawable.battery92, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 93:
				notification = new Notification(R.drawable.battery93, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 94:
				notification = new Notification(R.drawable.battery94, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 95:
				notification = new Notification(R.drawable.battery95, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 96:
				notification = new Notification(R.drawable.battery96, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 97:
				notification = new Notification(R.drawable.battery97, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 98:
				notification = new Notification(R.drawable.battery98, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
			case 99:
				notification = new Notification(R.drawable.battery99, context
						.getText(R.string.remaining_electricity_first), 0L);
				break;
		}

		// Marked ongoing so the user cannot swipe it away. Only cancelModeNotification, using the
		// same ID, removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Request code 0 with flags 0 means a matching PendingIntent already held by the system is
		// reused as is.
		Intent intent = new Intent(context, BatteryManagerActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.remaining_electricity_notify);
		remoteView.setImageViewResource(R.id.RemaininElectricityAlert_icon, R.drawable.main_icon);

		// A missing "mode" key defaults to "-1". The codes map to texts: "-2" smart mode running,
		// "-1" no mode enabled, "0" extreme mode running, "1" strong mode running, "2" normal mode
		// running, "3" user-defined mode running. Any other string falls through to the same text
		// as "-1".
		String mode = getBatterySettings(context).getString("mode", "-1");
		String nowmode = "";
		if ("-2".equals(mode)) {
			nowmode = "智能模式  运行中";
		} else if ("-1".equals(mode)) {
			nowmode = "未开启任何模式";
		} else if ("0".equals(mode)) {
			nowmode = "极限模式  运行中";
		} else if ("1".equals(mode)) {
			nowmode = "强力模式  运行中";
		} else if ("2".equals(mode)) {
			nowmode = "普通模式  运行中";
		} else if ("3".equals(mode)) {
			nowmode = "用户自定义模式  运行中";
		} else {
			nowmode = "未开启任何模式";
		}

		remoteView.setTextViewText(R.id.RemaininElectricityAlert_mainTextView, nowmode);
		remoteView.setTextViewText(R.id.RemaininElectricityAlert_subTextView,
				context.getText(R.string.remaining_electricity_notify_first) + String.valueOf(level) + "%");

		notification.contentView = remoteView;
		notification.contentIntent = pendingIntent;

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(17895697, notification);
	}

	/**
	 * Reports true as soon as any running service belongs to this app's package, whichever class
	 * it is. Like isServiceRunning, only the first 50 services returned are checked.
	 */
	public static boolean isAppServiceRunning(Context context) {
		boolean ret = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceslist = manager.getRunningServices(50);
		for (int i = 0; i < serviceslist.size(); i++) {
			if (context.getPackageName().equals(serviceslist.get(i).service.getPackageName())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns false when the Wi-Fi service is unavailable, the same as when Wi-Fi is off.
	 */
	public static boolean isWifiEnabled(Context context) {
		boolean ret = false;
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (manager != null) {
			ret = manager.isWifiEnabled();
		}
		return ret;
	}

	@SuppressWarnings("deprecation")
	public static boolean isBackgroundDataEnabled(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getBackgroundDataSetting();
	}

	/**
	 * Uses the same ID as showBatteryLevelNotification, so only that alert is removed; cancelling
	 * when none is shown has no effect.
	 */
	public static void cancelBatteryLevelNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(17895698);
	}

	/**
	 * Uses the same ID as showReminderNotification; the other two notifications stay in place.
	 */
	public static void cancelReminderNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(17895699);
	}

	/**
	 * The only way the ongoing mode notification is removed, since its ongoing flag blocks user
	 * dismissal.
	 */
	public static void cancelModeNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(17895697);
	}

	/**
	 * Turns airplane mode on, then disables haptics, Wi-Fi, GPS, auto-sync, Bluetooth and mobile
	 * data. Brightness is set to manual at 5, and the screen timeout to 15000 ms. It differs from
	 * enterStrongMode only in the airplane step.
	 */
	public static void enterExtremeMode(Context context) {
		// Checked first so that no state change is written and no broadcast is sent when airplane
		// mode is already on.
		if (!isAirplaneModeOn(context)) {
			setAirplaneMode(context, true);
		}

		// Created up front and used near the end, once the other radios have been switched.
		MobileDataSwitch ms = new MobileDataSwitch();

		// A value of 0 turns off touch vibration; restoreSavedSettings writes it back from the
		// saved flag.
		Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", 0);

		WifiManager wmgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wmgr.setWifiEnabled(false);

		// toggleGps flips the state rather than setting it, so it must only run while GPS is on,
		// or it would switch GPS on.
		if (isGpsEnabled(context) == true) {
			toggleGps(context);
		}

		// Master sync off stops automatic sync for all accounts; the trailing note marks the
		// auto-sync step.
		ContentResolver.setMasterSyncAutomatically(false); // auto syn

		// A Bluetooth failure is only logged, so the mobile data, brightness and timeout steps
		// below still run.
		try {
			BluetoothAdapter ba = getBluetoothAdapter(); // bluetooth

			if (ba != null) {
				ba.disable();
			}
		} catch (Exception e) {
			Log.e("battery", "can't create handler inside thread that has not called Looper.prepare");
		}

		ms.disableMobileData(context);
		// Manual mode is set before the level; under automatic mode a fixed brightness value would
		// not hold.
		ScreenSettings.setBrightnessModeManual(context.getContentResolver());
		ScreenSettings.setBrightness(context.getContentResolver(), 5);

		ScreenSettings.setScreenOffTimeout(context.getContentResolver(), 15000);
	}

	/**
	 * Applies the same preset as enterExtremeMode, except that airplane mode is turned off if it
	 * is on, where extreme mode turns it on.
	 */
	public static void enterStrongMode(Context context) {
		if (isAirplaneModeOn(context)) {
			setAirplaneMode(context, false);
		}
		MobileDataSwitch ms = new MobileDataSwitch();
		Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", 0);

		WifiManager wmgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wmgr.setWifiEnabled(false); // close wifi

		if (isGpsEnabled(context) == true) {
			toggleGps(context); // close gps
		}

		ContentResolver.setMasterSyncAutomatically(false); // auto syn

		try {
			BluetoothAdapter ba = getBluetoothAdapter(); // bluetooth

			if (ba != null) {
				ba.disable();
			}
		} catch (Exception e) {
			Log.e("battery", "can't create handler inside thread that has not called Looper.prepare");
		}
		ms.disableMobileData(context);

		ScreenSettings.setBrightnessModeManual(context.getContentResolver());
		ScreenSettings.setBrightness(context.getContentResolver(), 5);

		ScreenSettings.setScreenOffTimeout(context.getContentResolver(), 15000);
	}

	/**
	 * Preset that keeps Wi-Fi and mobile data on, switches to automatic brightness and sets a
	 * 30000 ms timeout. Haptics, GPS, auto-sync and Bluetooth are still turned off.
	 */
	public static void enterNormalMode(Context context) {
		if (isAirplaneModeOn(context))
			setAirplaneMode(context, false);

		MobileDataSwitch ms = new MobileDataSwitch();
		Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", 0);

		WifiManager wmgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Unlike the other two presets, Wi-Fi is switched on here.
		wmgr.setWifiEnabled(true);

		if (isGpsEnabled(context) == true) {
			toggleGps(context);
		}

		ContentResolver.setMasterSyncAutomatically(false); // auto syn

		try {
			BluetoothAdapter ba = getBluetoothAdapter();

			if (ba != null) {
				ba.disable();
			}
		} catch (Exception e) {
			Log.e("battery", "can't create handler inside thread that has not called Looper.prepare");
		}

		// Mobile data is enabled here, where the other presets disable it.
		ms.enableMobileData(context);
		// No brightness value is written, so the system's automatic level applies.
		ScreenSettings.setBrightnessModeAutomatic(context.getContentResolver());
		ScreenSettings.setScreenOffTimeout(context.getContentResolver(), 30000);
	}

	/**
	 * Turns airplane mode off, then reapplies each feature from a boolean flag in
	 * "battery_settings". A missing flag reads false, so with an empty file Wi-Fi, GPS, sync,
	 * haptics, Bluetooth and mobile data all end up off. In that case brightness becomes manual at
	 * its current level, and the timeout becomes 30000 ms.
	 */
	public static void restoreSavedSettings(Context context) {
		if (isAirplaneModeOn(context)) {
			setAirplaneMode(context, false);
		}

		MobileDataSwitch ms = new MobileDataSwitch();

		SharedPreferences settings = context.getSharedPreferences("battery_settings",
				Context.MODE_PRIVATE);

		WifiManager wmgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is always written either way, even when it already matches the flag.
		if (settings.getBoolean("wifi_flag", false) == true) {
			wmgr.setWifiEnabled(true);
		} else {
			wmgr.setWifiEnabled(false);
		}

		// Toggles only when the current state differs from the wanted one. For example, a saved
		// true with GPS currently off causes one toggle; a saved true with GPS on causes none.
		if (settings.getBoolean("gps_flag", false) == true) {
			if (isGpsEnabled(context) == false) {
				toggleGps(context);
			}
		} else if (isGpsEnabled(context) == true) {
			toggleGps(context);
		}

		// Master sync is written either way, so a missing flag turns sync off.
		if (settings.getBoolean("syn_flag", false) == true) {
			ContentResolver.setMasterSyncAutomatically(true);
		} else {
			ContentResolver.setMasterSyncAutomatically(false);
		}

		// Writes 1 or 0 to the same haptic key that the presets set to 0.
		if (settings.getBoolean("hap_flag", false) == true) {
			Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", 1);
		} else {
			Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", 0);
		}

		// Bluetooth exceptions are logged and swallowed so that brightness, mobile data and
		// timeout are still restored.
		try {
			BluetoothAdapter ba = getBluetoothAdapter();

			if (ba != null) {
				if (settings.getBoolean("bluetooth_flag", false) == true) {
					ba.enable();
				} else {
					ba.disable();
				}
			}
		} catch (Exception e) {
			Log.e("battery", "can't create handler inside thread that has not called Looper.prepare");
		}

		// A saved brightness of 0 is treated as "not saved", and the current brightness is left as
		// it is. When automatic brightness is restored, no manual value is written; otherwise
		// manual mode is set first, so that the saved value takes effect.
		if (settings.getBoolean("AutoBrightness_flag", false) == true) {
			ScreenSettings.setBrightnessModeAutomatic(context.getContentResolver());
		} else {
			ScreenSettings.setBrightnessModeManual(context.getContentResolver());
			int screenlevelpre = settings.getInt("current_brightness", 0);
			if (screenlevelpre != 0)
				ScreenSettings.setBrightness(context.getContentResolver(), screenlevelpre);
		}

		// Mobile data is restored after brightness, the same relative order the presets use.
		if (settings.getBoolean("gprs_flag", false) == true) {
			ms.enableMobileData(context);
		} else {
			ms.disableMobileData(context);
		}

		// A missing timeout defaults to 30000 ms. A stored 0 skips the write and leaves the
		// current timeout unchanged, matching how a brightness of 0 is handled above.
		int oldScreenTime = settings.getInt( "current_screentime", 30000);
		if (oldScreenTime != 0)
			ScreenSettings.setScreenOffTimeout(context.getContentResolver(), oldScreenTime);
	}

	/**
	 * Reads the allowed-providers string and reports whether it contains the GPS provider name. A
	 * null or empty string means no providers are allowed and gives false.
	 */
	private static boolean isGpsEnabled(Context context) {
		String str = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (!TextUtils.isEmpty(str)) {
			return str.contains(LocationManager.GPS_PROVIDER);
		}
		return false;
	}

	// Flips the GPS state through the settings app widget provider
	private static void toggleGps(Context context) {
		// Because the broadcast flips the state rather than setting it, two calls return GPS to
		// where it started; every caller here checks isGpsEnabled first.
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			// If the PendingIntent is cancelled, the trace is printed and GPS stays as it was,
			// with no retry.
			PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing setting reads as 0, so it counts as off.
	 */
	private static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
				0) != 0;
	}

}
