/*
 * Runs the main battery screen. It registers a receiver for battery-change and two app broadcasts,
 * binds the status labels, eight estimate fields and two buttons from the layout, and fills the
 * estimates from saved mode settings. updateRemainingTimes picks one of four coefficient sets from
 * shared preferences: the intelligent mode while the level is under the saved threshold, the timed
 * mode while a schedule is running or has just stopped, or else the stored manual mode, and it
 * writes the mode it applied back to preferences. The first creation in a process queues a version
 * check whose reply returns through onUpdateResult under mark 6665 and may open an update dialog.
 * Menu items, the back key and that reply all call showDialog, and onCreateDialog builds the
 * dialog for each id.
 */
package com.ixmevex.BatteryLower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevex.BatteryLower.net.RequestType;
import com.ixmevex.BatteryLower.net.ServerRequest;
import com.ixmevex.BatteryLower.data.xml.UpdateResponse;
import com.ixmevex.BatteryLower.data.xml.UpdateItem;
import com.ixmevex.BatteryLower.data.ErrorResult;
import com.ixmevex.BatteryLower.util.PowerSaver;
import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BatteryManagerActivity extends BatteryManagerBaseActivity implements OnClickListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
	 * receiver leaks past the activity.
	 */
	BatteryReceiver batteryReceiver;
	IntentFilter batteryFilter;
	TextView healthLabel, temperatureLabel, chargeStatusLabel, voltageLabel;
	TextView summaryText;
	/**
	 * Each field shows the estimated time left for one usage case, written by updateRemainingTimes
	 * with its own base duration and coefficient.
	 */
	TextView option1Text, option2Text, option3Text, option4Text,
			option5Text, option6Text, option7Text, option8Text;
	TextView hintText;
	/**
	 * modeButton shows the label of the active mode; intellButton's background shows whether
	 * intelligent or timed switching is on.
	 */
	Button modeButton, intellButton;
	CheckBox neverCheck;

	ImageView batteryImage;
	/**
	 * Static, so one value is shared by every instance of this activity in the process.
	 */
	public static boolean isTipShown = true;

	SharedPreferences prefs;
	/**
	 * Suffixes appended by formatDuration; they are loaded in onCreate, so formatDuration must not
	 * run before that.
	 */
	String hourUnit;
	String minuteUnit;

	/**
	 * Read in onCreate with a default of 30, the same default updateRemainingTimes uses for its
	 * threshold.
	 */
	int intellLevel;

	/**
	 * Results for battery
	 */
	int batteryLevel;
	int batteryScale;
	float batteryVoltage;
	float batteryTemp;
	int chargeStatus;
	int plugType;
	int healthStatus;
	String chargeStatusText;

	int frameIndex = 6;

	String healthText;
	String plugText;

	int blinkStep = 0;

	Time currentTime = new Time(); // Current time
	/**
	 * Set only by the timed branch of updateRemainingTimes, from the startHour, endHour, startMin
	 * and endMin preferences, each defaulting to 0.
	 */
	int currentHour, startHour, endHour, startMinute, endMinute;
	/**
	 * Holds the nine drawable ids s0 to s8, filled in onCreate, so valid indexes run from 0 to 8.
	 */
	int[] batteryIcons = new int[9];

	/**
	 * At most one timer is live at a time, because startRefreshTimer cancels the previous one
	 * before it makes a new one.
	 */
	Timer refreshTimer;
	
	BatteryTicker ticker = new BatteryTicker(this);
	
	Handler uiHandler = new UiHandler(this);
	/**
	 * Multiplies all factors as doubles, truncates to whole minutes once, then splits them into
	 * hours and minutes. For example, 510 × 50 × 1.2 × 1 / 100 gives 306 minutes, which is 5 hours
	 * and 6 minutes. A result under 60 shows minutes only, so 300 × 20 × 1.08 / 100 = 64.8 gives
	 * 64, which is 1 hour 4, while 30 minutes prints just the minutes.
	 */
	final String formatDuration(int duration, int level, double enlargeCoefficient, double failRate) {
		int hours = (int) (duration * level * enlargeCoefficient * (1 + failRate) / 100) / 60;
		int minutes = (int) (duration * level * enlargeCoefficient * (1 + failRate) / 100) % 60;
		if (hours > 0)
			return hours + hourUnit + minutes + minuteUnit;
		else
			return minutes + minuteUnit;
	}

	// Fills the remaining-time estimates for the active mode (intelligent, timed or manual)
	static void updateRemainingTimes(BatteryManagerActivity activity, int level) {
		// The manual mode defaults to "2" here; the values "0", "1" and "2" each pick a set, and
		// any other value falls into the last set.
		String mode = activity.prefs.getString("mode", "2");
		boolean intellFlag = activity.prefs.getBoolean("intellFlag", false);
		boolean timeFlag = activity.prefs.getBoolean("timeFlag", false);
		// Threshold for the intelligent switch, default 30; the intelligent mode applies only
		// while level is strictly below it.
		int threshold = activity.prefs.getInt("intellLevel", 30);
		String intellMode = activity.prefs.getString("intellMode", "1");
		String timeMode = activity.prefs.getString("timemode", "1");
		String endMode = activity.prefs.getString("endMode", "1");
		// Intelligent switching takes precedence over timed switching; the timed branch runs only
		// when intellFlag is false.
		if (intellFlag) {
			// At or above the threshold the stored manual mode is shown instead, and the button
			// label is left unchanged.
			if (level < threshold) {
				// Mode "0" shows a fixed placeholder string for options 1, 2 and 5 instead of a
				// duration, and uses the largest coefficients for the rest.
				if ("0".equals(intellMode)) {
					activity.option1Text.setText("\u4e0d\u53ef\u7528");
					activity.option2Text.setText("\u4e0d\u53ef\u7528");
					// level / 100 is integer division, so the fail rate passed is 0 for any level
					// below 100 and 1 at exactly 100. With level 100 and 450 × 1.19 that gives
					// 1071 minutes, or 17 hours 51.
					activity.option3Text.setText(activity.formatDuration(450, level, 1.19, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.2, level / 100));
					activity.option5Text.setText("\u4e0d\u53ef\u7528");
					activity.option6Text.setText(activity.formatDuration(3640, level, 2.0, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.2, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.25, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_performance));
				} else if ("1".equals(intellMode)) {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.2, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.15, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.13, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.15, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.15, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.3, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.14, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.18, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_gaming));
				} else if ("2".equals(intellMode)) {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.15, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.1, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.08, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.1, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.1, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.2, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.09, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.13, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_powersaving));
				} else {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.1, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.05, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.06, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.05, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.04, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.1, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.06, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.08, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_superpowersaving));
				}
				// Saves the applied intelligent mode as the current mode, so later reads of "mode"
				// see the switch.
				activity.prefs.edit().putString("mode", intellMode).commit();
			} else if ("0".equals(mode)) {
				activity.option1Text.setText("\u4e0d\u53ef\u7528");
				activity.option2Text.setText("\u4e0d\u53ef\u7528");
				activity.option3Text.setText(activity.formatDuration(450, level, 1.19, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.2, level / 100));
				activity.option5Text.setText("\u4e0d\u53ef\u7528");
				activity.option6Text.setText(activity.formatDuration(3640, level, 2.0, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.2, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.25, level / 100));
			} else if ("1".equals(mode)) {
				activity.option1Text.setText(activity.formatDuration(510, level, 1.2, level / 100));
				activity.option2Text.setText(activity.formatDuration(450, level, 1.15, level / 100));
				activity.option3Text.setText(activity.formatDuration(450, level, 1.13, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.15, level / 100));
				activity.option5Text.setText(activity.formatDuration(410, level, 1.15, level / 100));
				activity.option6Text.setText(activity.formatDuration(3640, level, 1.3, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.14, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.18, level / 100));
			} else if ("2".equals(mode)) {
				activity.option1Text.setText(activity.formatDuration(510, level, 1.15, level / 100));
				activity.option2Text.setText(activity.formatDuration(450, level, 1.1, level / 100));
				activity.option3Text.setText(activity.formatDuration(450, level, 1.08, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.1, level / 100));
				activity.option5Text.setText(activity.formatDuration(410, level, 1.1, level / 100));
				activity.option6Text.setText(activity.formatDuration(3640, level, 1.2, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.09, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.13, level / 100));
			} else {
				activity.option1Text.setText(activity.formatDuration(510, level, 1.1, level / 100));
				activity.option2Text.setText(activity.formatDuration(450, level, 1.05, level / 100));
				activity.option3Text.setText(activity.formatDuration(450, level, 1.06, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.05, level / 100));
				activity.option5Text.setText(activity.formatDuration(410, level, 1.04, level / 100));
				activity.option6Text.setText(activity.formatDuration(3640, level, 1.1, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.06, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.08, level / 100));
			}
		} else if (timeFlag) {
			// Refreshes the clock and schedule fields on every call in timed mode; this method
			// reads none of them afterwards.
			activity.currentTime.setToNow();
			activity.currentHour = activity.currentTime.hour;
			activity.startHour = activity.prefs.getInt("startHour", 0);
			activity.endHour = activity.prefs.getInt("endHour", 0);
			activity.startMinute = activity.prefs.getInt("startMin", 0);
			activity.endMinute = activity.prefs.getInt("endMin", 0);
			// A running schedule overrides the stored mode with the configured timed mode.
			if (activity.prefs.getBoolean("timemodeisrunning", false)) {
				if ("0".equals(timeMode)) {
					activity.option1Text.setText("\u4e0d\u53ef\u7528");
					activity.option2Text.setText("\u4e0d\u53ef\u7528");
					activity.option3Text.setText(activity.formatDuration(450, level, 1.19, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.2, level / 100));
					activity.option5Text.setText("\u4e0d\u53ef\u7528");
					activity.option6Text.setText(activity.formatDuration(3640, level, 2.0, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.2, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.25, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_performance));
				} else if ("1".equals(timeMode)) {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.2, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.15, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.13, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.15, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.15, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.3, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.14, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.18, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_gaming));
				} else if ("2".equals(timeMode)) {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.15, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.1, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.08, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.1, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.1, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.2, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.09, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.13, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_powersaving));
				} else {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.1, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.05, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.06, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.05, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.04, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.1, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.06, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.08, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_superpowersaving));
				}
				activity.prefs.edit().putString("mode", timeMode).commit();
			} else if (activity.prefs.getBoolean("timemodeisstop", false)) {
				if ("0".equals(endMode)) {
					activity.option1Text.setText("\u4e0d\u53ef\u7528");
					activity.option2Text.setText("\u4e0d\u53ef\u7528");
					activity.option3Text.setText(activity.formatDuration(450, level, 1.19, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.2, level / 100));
					activity.option5Text.setText("\u4e0d\u53ef\u7528");
					activity.option6Text.setText(activity.formatDuration(3640, level, 2.0, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.2, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.25, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_performance));
				} else if ("1".equals(endMode)) {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.2, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.15, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.13, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.15, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.15, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.3, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.14, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.18, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_gaming));
				} else if ("2".equals(endMode)) {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.15, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.1, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.08, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.1, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.1, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.2, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.09, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.13, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_powersaving));
				} else {
					activity.option1Text.setText(activity.formatDuration(510, level, 1.1, level / 100));
					activity.option2Text.setText(activity.formatDuration(450, level, 1.05, level / 100));
					activity.option3Text.setText(activity.formatDuration(450, level, 1.06, level / 100));
					activity.option4Text.setText(activity.formatDuration(610, level, 1.05, level / 100));
					activity.option5Text.setText(activity.formatDuration(410, level, 1.04, level / 100));
					activity.option6Text.setText(activity.formatDuration(3640, level, 1.1, level / 100));
					activity.option7Text.setText(activity.formatDuration(720, level, 1.06, level / 100));
					activity.option8Text.setText(activity.formatDuration(300, level, 1.08, level / 100));
					activity.modeButton.setText(activity.getResources().getString(R.string.mode_superpowersaving));
				}
				// Clearing the flag first means the next call falls through to the stored mode,
				// which the following line has just set to endMode. The two separate commits each
				// write to storage synchronously.
				activity.prefs.edit().putBoolean("timemodeisstop", false).commit();
				activity.prefs.edit().putString("mode", endMode).commit();
			} else if ("0".equals(mode)) {
				activity.option1Text.setText("\u4e0d\u53ef\u7528");
				activity.option2Text.setText("\u4e0d\u53ef\u7528");
				activity.option3Text.setText(activity.formatDuration(450, level, 1.19, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.2, level / 100));
				activity.option5Text.setText("\u4e0d\u53ef\u7528");
				activity.option6Text.setText(activity.formatDuration(3640, level, 2.0, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.2, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.25, level / 100));
			} else if ("1".equals(mode)) {
				activity.option1Text.setText(activity.formatDuration(510, level, 1.2, level / 100));
				activity.option2Text.setText(activity.formatDuration(450, level, 1.15, level / 100));
				activity.option3Text.setText(activity.formatDuration(450, level, 1.13, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.15, level / 100));
				activity.option5Text.setText(activity.formatDuration(410, level, 1.15, level / 100));
				activity.option6Text.setText(activity.formatDuration(3640, level, 1.3, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.14, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.18, level / 100));
			} else if ("2".equals(mode)) {
				activity.option1Text.setText(activity.formatDuration(510, level, 1.15, level / 100));
				activity.option2Text.setText(activity.formatDuration(450, level, 1.1, level / 100));
				activity.option3Text.setText(activity.formatDuration(450, level, 1.08, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.1, level / 100));
				activity.option5Text.setText(activity.formatDuration(410, level, 1.1, level / 100));
				activity.option6Text.setText(activity.formatDuration(3640, level, 1.2, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.09, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.13, level / 100));
			} else {
				activity.option1Text.setText(activity.formatDuration(510, level, 1.1, level / 100));
				activity.option2Text.setText(activity.formatDuration(450, level, 1.05, level / 100));
				activity.option3Text.setText(activity.formatDuration(450, level, 1.06, level / 100));
				activity.option4Text.setText(activity.formatDuration(610, level, 1.05, level / 100));
				activity.option5Text.setText(activity.formatDuration(410, level, 1.04, level / 100));
				activity.option6Text.setText(activity.formatDuration(3640, level, 1.1, level / 100));
				activity.option7Text.setText(activity.formatDuration(720, level, 1.06, level / 100));
				activity.option8Text.setText(activity.formatDuration(300, level, 1.08, level / 100));
			}
		} else if ("0".equals(mode)) {
			activity.option1Text.setText("\u4e0d\u53ef\u7528");
			activity.option2Text.setText("\u4e0d\u53ef\u7528");
			activity.option3Text.setText(activity.formatDuration(450, level, 1.19, level / 100));
			activity.option4Text.setText(activity.formatDuration(610, level, 1.2, level / 100));
			activity.option5Text.setText("\u4e0d\u53ef\u7528");
			activity.option6Text.setText(activity.formatDuration(3640, level, 2.0, level / 100));
			activity.option7Text.setText(activity.formatDuration(720, level, 1.2, level / 100));
			activity.option8Text.setText(activity.formatDuration(300, level, 1.25, level / 100));
		} else if ("1".equals(mode)) {
			activity.option1Text.setText(activity.formatDuration(510, level, 1.2, level / 100));
			activity.option2Text.setText(activity.formatDuration(450, level, 1.15, level / 100));
			activity.option3Text.setText(activity.formatDuration(450, level, 1.13, level / 100));
			activity.option4Text.setText(activity.formatDuration(610, level, 1.15, level / 100));
			activity.option5Text.setText(activity.formatDuration(410, level, 1.15, level / 100));
			activity.option6Text.setText(activity.formatDuration(3640, level, 1.3, level / 100));
			activity.option7Text.setText(activity.formatDuration(720, level, 1.14, level / 100));
			activity.option8Text.setText(activity.formatDuration(300, level, 1.18, level / 100));
		} else if ("2".equals(mode)) {
			activity.option1Text.setText(activity.formatDuration(510, level, 1.15, level / 100));
			activity.option2Text.setText(activity.formatDuration(450, level, 1.1, level / 100));
			activity.option3Text.setText(activity.formatDuration(450, level, 1.08, level / 100));
			activity.option4Text.setText(activity.formatDuration(610, level, 1.1, level / 100));
			activity.option5Text.setText(activity.formatDuration(410, level, 1.1, level / 100));
			activity.option6Text.setText(activity.formatDuration(3640, level, 1.2, level / 100));
			activity.option7Text.setText(activity.formatDuration(720, level, 1.09, level / 100));
			activity.option8Text.setText(activity.formatDuration(300, level, 1.13, level / 100));
		} else {
			activity.option1Text.setText(activity.formatDuration(510, level, 1.1, level / 100));
			activity.option2Text.setText(activity.formatDuration(450, level, 1.05, level / 100));
			activity.option3Text.setText(activity.formatDuration(450, level, 1.06, level / 100));
			activity.option4Text.setText(activity.formatDuration(610, level, 1.05, level / 100));
			activity.option5Text.setText(activity.formatDuration(410, level, 1.04, level / 100));
			activity.option6Text.setText(activity.formatDuration(3640, level, 1.1, level / 100));
			activity.option7Text.setText(activity.formatDuration(720, level, 1.06, level / 100));
			activity.option8Text.setText(activity.formatDuration(300, level, 1.08, level / 100));
		}
		// Passes PowerSaver's own battery level rather than this method's level argument.
		PowerSaver.showModeNotification(activity, PowerSaver.getBatteryLevel());
	}

	/**
	 * Calling this repeatedly never stacks timers, because the old one is cancelled first. The
	 * task starts after 1 ms and repeats every 600 ms on the Timer's background thread, not on the
	 * UI thread.
	 */
	public final void startRefreshTimer() {
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = new Timer();
		TimerTask task = new BlinkTask(this);
		refreshTimer.schedule(task, 1,
				600L);
	}

	/**
	 * Static, so it is shared by all instances of the activity.
	 */
	static int batteryPercent = 0;

	@Override
	public final void onServerResult(int mark, ServerRequest req, ErrorResult result) {
		// Errors for the version check (mark 6665) are ignored silently. needUpdateCheck then
		// stays true, so the next onCreate retries; other marks go to the base class.
		switch (mark) {
		case 6665:
			break;
		default:
			super.onServerResult(mark, req, result);
		}
	}
	
	@Override
	public final void onUpdateResult(int mark, ServerRequest req, Object result) {
		switch (mark) {
		
        case 6665:		
         
			// Clears the inherited list first so entries from an earlier check never mix with this
			// reply.
			updateList.clear();
			UpdateResponse response = (UpdateResponse) result;
			
			// Each "update" item becomes a map with versionCode, versionName, uri and content; a
			// raw list, so each element is cast below.
			ArrayList updates = response.getList("update");
			
			for( int i = 0; i < updates.size(); i++ ){
				HashMap<Object, Object> entry = new HashMap<Object, Object>();
				
				UpdateItem item = (UpdateItem) updates.get( i );
				entry.put( "versionCode", item.getValue("versionCode") );
				entry.put( "versionName", item.getValue("versionName") );
				
				// Falls back to the "url" value when an item has no "uri", so the map key is
				// always "uri".
				if( item.getValue("uri") == null ){
					entry.put( "uri", item.getValue("url") );					
				} else {
					entry.put( "uri", item.getValue("uri") );						
				}
				
				entry.put( "content", item.content );
				updateList.add( entry );
			}

			// The update dialog is opened only when at least one entry exists, which the dialog's
			// get(0) relies on.
			if(updateList.size() > 0) {
				
				showDialog(6666);
			 
			}
			
			// Static flag, so once a reply has been handled, later creations of this activity in
			// the same process skip the check.
			needUpdateCheck = false;
			break;
		default:
			super.onUpdateResult(mark, req, result);
		}
	}

	@Override
	public void onClick(View v) {

		// Any view id other than the two buttons leaves this intent unused and does nothing.
		Intent intent = new Intent();
		int id = v.getId();
		switch (id) {

		case R.id.mode:
			intent.setClass(BatteryManagerActivity.this, SelectModeActivity.class);

			startActivity(intent);

			break;
		case R.id.intell:
			intent.setClass(BatteryManagerActivity.this,
					IntellGroupActivity.class);

			startActivity(intent);
			
			break;
			
		}
	}

	
	static public boolean needUpdateCheck = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Besides system battery changes, the receiver also handles the app's own
		// "changeAppStatus" and "changeIntell" actions.
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction("changeAppStatus");
		batteryFilter.addAction("changeIntell");
		// Priority only affects ordered broadcasts; normal broadcasts are delivered regardless of
		// it.
		batteryFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		batteryReceiver = new BatteryReceiver(this);
		// Registered before setContentView. The receiver runs on the main thread, so a delivery
		// caused by this registration is handled only after onCreate returns and the views exist.
		registerReceiver(batteryReceiver, batteryFilter);

		super.onCreate(savedInstanceState);
		// Request for none title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mainpage);
		healthLabel = (TextView) findViewById(R.id.batterylevel);
		temperatureLabel = (TextView) findViewById(R.id.batterytemp);
		voltageLabel = (TextView) findViewById(R.id.batteryvoltage);

		chargeStatusLabel = (TextView) findViewById(R.id.batterychargestatus);

		batteryImage = (ImageView) findViewById(R.id.batteryimage);

		option1Text = (TextView) findViewById(R.id.option1);
		option2Text = (TextView) findViewById(R.id.option2);
		option3Text = (TextView) findViewById(R.id.option3);
		option4Text = (TextView) findViewById(R.id.option4);
		option5Text = (TextView) findViewById(R.id.option5);
		option6Text = (TextView) findViewById(R.id.option6);
		option7Text = (TextView) findViewById(R.id.option7);
		option8Text = (TextView) findViewById(R.id.option8);
		summaryText = (TextView) findViewById(R.id.summary);

		modeButton = (Button) findViewById(R.id.mode);

		// Loaded before any call to updateRemainingTimes, since formatDuration uses these units.
		hourUnit = this.getResources().getString(R.string.unit_hour);
		minuteUnit = this.getResources().getString(R.string.unit_minute);

		modeButton.setOnClickListener(this);
		hintText = (TextView) findViewById(R.id.hint);
		hintText.setText(R.string.mainpage_update_tip);

		batteryIcons[0] = R.drawable.s0;
		batteryIcons[1] = R.drawable.s1;
		batteryIcons[2] = R.drawable.s2;
		batteryIcons[3] = R.drawable.s3;
		batteryIcons[4] = R.drawable.s4;
		batteryIcons[5] = R.drawable.s5;
		batteryIcons[6] = R.drawable.s6;
		batteryIcons[7] = R.drawable.s7;
		batteryIcons[8] = R.drawable.s8;
		prefs = PowerSaver.getBatterySettings(this);
		// Boot label is the fallback; it stays when the stored mode matches none of "0" to "3".
		modeButton.setText(this.getResources().getString(R.string.mode_boot));
		currentPage = 1;
		intellButton = (Button) findViewById(R.id.intell);

		intellButton.setOnClickListener(this);

		// Defaults to "4" here, which matches no branch, so a fresh install keeps the boot label.
		String mode = prefs.getString("mode", "4");
		if ("0".equals(mode)) {
			modeButton.setText(this.getResources().getString(
					R.string.mode_performance));
		} else if ("1".equals(mode)) {
			modeButton.setText(this.getResources().getString(
					R.string.mode_gaming));
		} else if ("2".equals(mode)) {
			modeButton.setText(this.getResources().getString(
					R.string.mode_powersaving));
		} else if ("3".equals(mode)) {
			modeButton.setText(this.getResources().getString(
					R.string.mode_superpowersaving));
		}

		boolean intellflag = prefs.getBoolean("intellFlag", false);
		boolean timeflag = prefs.getBoolean("timeFlag", false);
		intellLevel = prefs.getInt("intellLevel", 30);
		// Uses non-short-circuit OR on two booleans already read, so the result is the same as
		// with ||.
		if (intellflag | timeflag) {
			intellButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.power_down_bk));
		} else {

			intellButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.power_down_dwn));
		}

		// Setting the package limits the action-based service intent to this app's own components.
		startService(new Intent("com.deandroid.BatteryManager.POWERBOOT").setPackage(getPackageName()));
		// Runs only while no version reply has been handled in this process; the reply comes back
		// through onUpdateResult or onServerResult under the same mark 6665.
		if(BatteryManagerActivity.needUpdateCheck) {
			String pn = this.getPackageName();
			ServerRequest req = new ServerRequest( RequestType.xml, "https://v3.vendor.example/m1/tools/check_app_version" );
			// The request carries this app's package name as its only parameter.
			req.addParam( pn );
			serverClient.enqueue( 6665, req, this );
		}
		
		// Turns on notification-bar alerts for new feedback replies.
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(batteryReceiver);
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish with the exit confirmation dialog built under this id in
		// onCreateDialog.
		showDialog(2131493232);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu item ids double as dialog ids, because onOptionsItemSelected passes them straight
		// to showDialog. 6665 opens the version dialog and 6664 the stop-service dialog.
		menu.add(0, 6665, 0, R.string.appversion_menu);
		menu.add(0, 6664, 1, R.string.stopservice_menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item id is shown as a dialog; an id without a case here falls to the base
		// class's onCreateDialog.
		showDialog(item.getItemId());
		return true;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Managed dialogs are built here once per id and then reused by showDialog, so this
		// content is fixed when each dialog is first created.
		Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {

		case 6666:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.mainmenu_update_menu);

			Log.i("down", "updateListSize is -->" + updateList.size());
			// Takes only the first update entry's content; this is safe only because
			// onUpdateResult opens this dialog when the list is not empty.
			HashMap content = (HashMap) updateList.get(0);
			builder.setMessage((CharSequence) content.get("content"));

			builder.setNegativeButton(android.R.string.cancel, null);
			// OK is handled by OpenUriClickListener with this activity; cancel just dismisses.
			builder.setPositiveButton(android.R.string.ok,
					new OpenUriClickListener(this));
			dialog = builder.create();
			break;

		// This id matches the version request mark, but the two are separate: here it is the menu
		// item and dialog id.
		case 6665:
			builder.setTitle(R.string.appversion_menu);
			LayoutInflater factory = LayoutInflater.from(this);
			// Shows the version layout inflated without a parent as the dialog body; its only
			// button closes it.
			final View entryView = factory.inflate(R.layout.version, null);
			builder.setView(entryView);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;

		case 2131493232:
			builder.setTitle(R.string.exit_title);
			builder.setMessage(R.string.exit_message);
			// OK goes to ExitClickListener and cancel to DismissDialogListener, both created with
			// this activity.
			builder.setPositiveButton(android.R.string.ok, new ExitClickListener(this));
			builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));
			dialog = builder.create();
			break;

		case 6664:
			builder.setTitle(R.string.stopservice_menu);
			builder.setMessage(R.string.stopservice_message);
			// The "never remind" box is recreated each time this dialog is built and kept in the
			// neverCheck field.
			neverCheck = new CheckBox(this);
			neverCheck.setText(R.string.never_remind);
			builder.setView(neverCheck);
			builder.setPositiveButton(android.R.string.ok, new StopServiceClickListener(this));
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;
		default:
			// Ids without a case here are left to the base class, which may return null.
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

}
