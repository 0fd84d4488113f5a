/*
 * Turns battery broadcasts and two in-app actions into updates on the BatteryManagerActivity
 * passed to the constructor. For a battery-changed intent it copies the raw extras into the
 * activity's fields and maps the status, health and plug codes to resource strings. It then fills
 * the labels, computes a whole percent and stores it in a static field. Last, it either picks a
 * level image or starts or stops the activity's shared ticker for the charging animation. The
 * "changeAppStatus" and "changeIntell" actions change a button's text or background and recompute
 * remaining times from the percent stored by the last battery update.
 */
package com.ixmevex.BatteryLower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * Holds no state of its own; every value it reads or writes is a field or view of the activity
 * passed in.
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
			Log.i("intScale", String.valueOf(activity.batteryScale));
			// Voltage arrives in millivolts and temperature in tenths of a degree Celsius, so 3850
			// becomes 3.85 and 315 becomes 31.5.
			activity.batteryVoltage = intent.getIntExtra("voltage", 0) / 1000f;
			activity.batteryTemp = intent.getIntExtra("temperature", 0) / 10f;
			// The status and health defaults fall into the "unknown" cases below.
			// Any value not listed leaves the last string in place.
			activity.chargeStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
			activity.healthStatus = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
			activity.plugType = intent.getIntExtra("plugged", 0);
			switch (activity.chargeStatus) {
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
				activity.chargeStatusText = activity.getResources().getString(R.string.status_unknown);
				break;

			case BatteryManager.BATTERY_STATUS_CHARGING:
				activity.chargeStatusText = activity.getResources().getString(R.string.charging);
				break;

			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				activity.chargeStatusText = activity.getResources().getString(R.string.discharging);
				break;

			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				activity.chargeStatusText = activity.getResources().getString(R.string.not_charging);
				break;

			case BatteryManager.BATTERY_STATUS_FULL:
				activity.chargeStatusText = activity.getResources().getString(R.string.full);
				break;
			}
			switch (activity.healthStatus) {
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				activity.healthText = activity.getResources().getString(R.string.health_unknown);
				break;

			case BatteryManager.BATTERY_HEALTH_GOOD:
				activity.healthText = activity.getResources().getString(R.string.good);
				break;

			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				activity.healthText = activity.getResources().getString(R.string.overheat);
				break;

			case BatteryManager.BATTERY_HEALTH_DEAD:
				activity.healthText = activity.getResources().getString(R.string.dead);
				break;

			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				activity.healthText = activity.getResources().getString(R.string.overvoltage);
				break;

			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				activity.healthText = activity.getResources().getString(R.string.unspecified);
				break;
			}
			// Only AC and USB get a label; 0 (not plugged) and every other plug code set plugText
			// to an empty string.
			switch (activity.plugType) {
			case BatteryManager.BATTERY_PLUGGED_AC:
				activity.plugText = activity.getResources().getString(R.string.plug_ac);
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				activity.plugText = activity.getResources().getString(R.string.plug_usb);
				break;
			default:
				activity.plugText = "";
				break;
			}

			String chargeText = "";
			// While a plug is attached and the battery is not full, the label shows the
			// plug type. Otherwise it shows the charge status text.
			if (activity.plugType != 0 && activity.chargeStatus != BatteryManager.BATTERY_STATUS_FULL) {
				chargeText = activity.plugText;
			} else {
				chargeText = activity.chargeStatusText;
			}
			activity.healthLabel.setText(activity.healthText);
			activity.temperatureLabel.setText(activity.batteryTemp + activity.getResources().getString(R.string.celsius));
			activity.chargeStatusLabel.setText(chargeText);
			activity.voltageLabel.setText(activity.batteryVoltage + activity.getResources().getString(R.string.voltage_unit));
			// Integer division truncates: level 7 on scale 15 gives 700 / 15 = 46.
			int percent = (activity.batteryLevel * 100) / activity.batteryScale;
			Log.i("rate", "intScale---rate" + activity.batteryScale + "    " + percent);
			// Kept in a static field so the changeAppStatus and changeIntell branches, whose
			// intents carry no level, can reuse the last value.
			BatteryManagerActivity.batteryPercent = percent;
			BatteryManagerActivity.updateRemainingTimes(activity, percent);
			
			activity.summaryText.setText(percent + "%");
			// Unplugged: stopping the ticker clears its running flag, so its loop ends after the
			// current sleep, and a fixed image is chosen by level.
			if (activity.plugType == 0) {
				activity.ticker.stop();
				
				// These checks are not exclusive: each one that passes overwrites the image, so
				// the lowest matching threshold wins. For 45, the checks at 100, 80, 75, 60 and 50
				// pass and electricity31 stays. A value above 100 leaves the image unchanged.
				if (percent <= 100) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity4));
				}
				if (percent <= 80) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity3));
				}
				if (percent <= 75) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity41));
				}
				if (percent <= 60) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity2));
				}
				if (percent <= 50) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity31));
				}
				if (percent <= 30) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity1));
				}
				if (percent <= 20) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity21));
				}
				if (percent <= 10) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity000));
				}
				if (percent <= 5) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity000));
					
				}
			} else {
				// Plugged and full shows the full image and stops the animation; plugged and not
				// full starts the animation unless it is already running.
				if (activity.chargeStatus == BatteryManager.BATTERY_STATUS_FULL) {
					activity.batteryImage.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.battery_electricity4));
					activity.ticker.stop();
				} else if (!activity.ticker.running) {
					// A new thread is started only when the ticker is not already running, so there
					// is never more than one loop, and running is set first so the loop runs.
					activity.ticker.start();
		    		Thread thread = new Thread(activity.ticker);
		    		thread.start();
				}
			}
			// The mode notification is refreshed only while the "running" preference is true.
			if (activity.prefs.getBoolean("running", false))
				PowerSaver.showModeNotification(activity, activity.batteryLevel);
		}
		if ("changeAppStatus".equals(action)) {
			String mode = intent.getStringExtra("mode");
			// Modes "-1" to "3" each pick a label; null or any other value leaves the button text
			// as it was.
			if ("-1".equals(mode)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.screensaver_mode));
			} else if ("0".equals(mode)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.all_mode));
			} else if ("1".equals(mode)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.smart_mode));
			} else if ("2".equals(mode)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.scene_mode));
			} else if ("3".equals(mode)) {
				activity.modeButton.setText(activity.getResources().getString(R.string.defined_mode));
			}

			if (activity.prefs.getBoolean("running", false))
				PowerSaver.showModeNotification(activity, activity.batteryLevel);
			// Uses the stored percent because this intent carries no battery level.
			BatteryManagerActivity.updateRemainingTimes(activity, BatteryManagerActivity.batteryPercent);
			activity.startRefreshTimer();
		}

		if ("changeIntell".equals(action)) {
			boolean intellFlag = activity.prefs.getBoolean("intellFlag", false);
			boolean timeFlag = activity.prefs.getBoolean("timeFlag", false);
			// Either flag set gives the lit background; only both unset gives the dark one.
			if (intellFlag || timeFlag) {
				activity.intellButton.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.detail_button_news));
			} else {
				activity.intellButton.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.detail_button_news_dark));
			}
			BatteryManagerActivity.updateRemainingTimes(activity, BatteryManagerActivity.batteryPercent);
		}
	}
}
