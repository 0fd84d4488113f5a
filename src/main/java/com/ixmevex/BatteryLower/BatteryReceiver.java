package com.ixmevex.BatteryLower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * Updates the activity's battery views from broadcasts, and also handles the app's own
 * "changeAppStatus" and "changeIntell" actions. The actions are checked one after another, so each
 * intent matches at most one of them.
 */
final class BatteryReceiver extends BroadcastReceiver {
	final BatteryManagerActivity activity;

	BatteryReceiver(BatteryManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			activity.batteryLevel = intent.getIntExtra("level", 0);
			activity.batteryScale = intent.getIntExtra("scale", 100);
			Log.i("intScale", new StringBuilder(String.valueOf(activity.batteryScale)).toString());
			// The field names are crossed over here. batteryTemp holds voltage divided by 1000,
			// and batteryVoltage holds temperature divided by 10. The labels below follow the same
			// crossing, so both must be changed together.
			activity.batteryTemp = intent.getIntExtra("voltage", 0) / 1000f;
			activity.batteryVoltage = intent.getIntExtra("temperature", 0) / 10f;
			// The status and health defaults are 1, which falls into the "unknown" cases below.
			// Any value not listed leaves the last string in place.
			activity.chargeStatus = intent.getIntExtra("status", 1);
			activity.healthStatus = intent.getIntExtra("health", 1);
			activity.plugType = intent.getIntExtra("plugged", 0);
			switch (activity.chargeStatus) {
			case 1:
				activity.technology = activity.getResources().getString(R.string.status_unknown);
				break;

			case 2:
				activity.technology = activity.getResources().getString(R.string.charging);
				break;

			case 3:
				activity.technology = activity.getResources().getString(R.string.discharging);
				break;

			case 4:
				activity.technology = activity.getResources().getString(R.string.not_charging);
				break;

			case 5:
				activity.technology = activity.getResources().getString(R.string.full);
				break;
			}
			switch (activity.healthStatus) {
			case 1:
				activity.versionText = activity.getResources().getString(R.string.health_unknown);
				break;

			case 2:
				activity.versionText = activity.getResources().getString(R.string.good);
				break;

			case 3:
				activity.versionText = activity.getResources().getString(R.string.overheat);
				break;

			case 4:
				activity.versionText = activity.getResources().getString(R.string.dead);
				break;

			case 5:
				activity.versionText = activity.getResources().getString(R.string.overvoltage);
				break;

			case 6:
				activity.versionText = activity.getResources().getString(R.string.unspecified);
				break;
			}
			switch (activity.plugType) {
			case 1:
				activity.packageLabel = activity.getResources().getString(R.string.plug_ac);
				break;
			case 2:
				activity.packageLabel = activity.getResources().getString(R.string.plug_usb);
				break;
			default:
				activity.packageLabel = "";
				break;
			}

			String tmpMsg = "";
			// While a plug is attached and the battery is not full (status 5), the label shows the
			// plug type. Otherwise it shows the charge status text.
			if (activity.plugType != 0 && activity.chargeStatus != 5) {
				tmpMsg = activity.packageLabel;
			} else {
				tmpMsg = activity.technology;
			}
			activity.batteryLabel.setText(activity.versionText);
			activity.statusLabel.setText((new StringBuilder(String.valueOf(activity.batteryVoltage))).append(
					activity.getResources().getString(R.string.celsius)).toString());
			activity.levelLabel.setText(tmpMsg);
			activity.voltageLabel.setText((new StringBuilder(String.valueOf(activity.batteryTemp))).append(
					activity.getResources().getString(R.string.voltage_unit)).toString());
			// Converts the level to a percentage, for example level 45 on scale 50 gives 90. A
			// scale of 0 in the intent would throw here.
			int tempRate = (activity.batteryLevel * 100) / activity.batteryScale;
			Log.i("rate", "intScale---rate" + activity.batteryScale + "    " + tempRate);
			BatteryManagerActivity.instanceCount = tempRate;
			BatteryManagerActivity.updateRemainingTimes(activity, tempRate);
			
			activity.summaryText.setText(String.valueOf((new StringBuilder(String.valueOf(tempRate)))
					.append("%").toString()));
			// On battery, the animation ticker is stopped and a static icon is picked by
			// percentage.
			if (activity.plugType == 0) {
				activity.updater.stop();
				
				// The checks run in order without else, so the lowest threshold that matches wins.
				// For example, 55 passes <=100, <=80, <=75 and <=60, and ends on
				// battery_electricity2.
				if (tempRate <= 100) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity4));
				}
				if (tempRate <= 80) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity3));
				}
				if (tempRate <= 75) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity41));
				}
				if (tempRate <= 60) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity2));
				}
				if (tempRate <= 50) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity31));
				}
				if (tempRate <= 30) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity1));
				}
				if (tempRate <= 20) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity21));
				}
				if (tempRate <= 10) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity000));
				}
				if (tempRate <= 5) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity000));
					
				}
			} else {
				// When the battery is full, it shows the full icon and ends the animation loop.
				if (activity.chargeStatus == 5) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity4));
					activity.updater.stop();
				} else if (!activity.updater.running) {
					// A new thread is started only when the ticker is not already running, so there
					// is never more than one loop, and running is set first so the loop runs.
					activity.updater.start();
		    		Thread thread = new Thread(activity.updater);
		    		thread.start();
				}
			}
			if (activity.prefs.getBoolean("running", false))
				PowerSaver.showModeNotification(activity, activity.batteryLevel);
		}
		if ("changeAppStatus".equals(action)) {
			String modeTemp = intent.getStringExtra("mode");
			// The mode codes run from "-1" to "3". Any other value leaves the button text
			// unchanged.
			if ("-1".equals(modeTemp)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.screensaver_mode));
			} else if ("0".equals(modeTemp)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.all_mode));
			} else if ("1".equals(modeTemp)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.smart_mode));
			} else if ("2".equals(modeTemp)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.scene_mode));
			} else if ("3".equals(modeTemp)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.defined_mode));
			}

			if (activity.prefs.getBoolean("running", false))
				PowerSaver.showModeNotification(activity, activity.batteryLevel);
			BatteryManagerActivity.updateRemainingTimes(activity, BatteryManagerActivity.instanceCount);
			activity.startRefreshTimer();
		}

		if ("changeIntell".equals(action)) {
			boolean boolTmp = activity.prefs.getBoolean("intellFlag", false);
			boolean mTimeIntell = activity.prefs.getBoolean("timeFlag", false);
			if (boolTmp || mTimeIntell) {
				activity.intellButton.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.detail_button_news));
			} else {
				activity.intellButton.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.detail_button_news_dark));
			}
			BatteryManagerActivity.updateRemainingTimes(activity, BatteryManagerActivity.instanceCount);
		}
	}
}
