/*
 * Settings screen for the two automatic modes. onCreate loads the saved values into the widgets,
 * using the same keys and defaults that PowerBootReceiver reads. The save button writes them all
 * back in one commit and broadcasts "changeIntell". The screen then closes.
 */
package com.ixmevex.BatteryLower;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.ixmevex.BatteryLower.util.PowerSaver;

/**
 * Edits the intelligent mode (below a battery level) and the timed mode (a daily window), then
 * tells the main screen through "changeIntell".
 */
public class IntellGroupActivity extends Activity implements OnClickListener {
	SharedPreferences prefs;
	CheckBox intellCheck, timeCheck;
	SeekBar levelBar;
	Spinner intellModeSpinner, timeModeSpinner, endModeSpinner;
	TimePicker startPicker, endPicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intell_group);
		prefs = PowerSaver.getBatterySettings(this);
		intellCheck = (CheckBox) findViewById(R.id.intell_flag);
		levelBar = (SeekBar) findViewById(R.id.intell_level);
		intellModeSpinner = (Spinner) findViewById(R.id.intell_mode);
		timeCheck = (CheckBox) findViewById(R.id.time_flag);
		startPicker = (TimePicker) findViewById(R.id.start_time);
		endPicker = (TimePicker) findViewById(R.id.end_time);
		timeModeSpinner = (Spinner) findViewById(R.id.time_mode);
		endModeSpinner = (Spinner) findViewById(R.id.end_mode);

		// Every default here matches the one PowerBootReceiver uses, so an unsaved setting behaves
		// the same on both sides.
		intellCheck.setChecked(prefs.getBoolean("intellFlag", false));
		levelBar.setProgress(prefs.getInt("intellLevel", 30));
		// Mode prefs are strings holding a spinner position; parseInt turns them back. Position i
		// becomes applyMode code i (0 extreme, 1 strong, 2 normal, other user-defined), so the
		// spinner's entry order must follow that order.
		intellModeSpinner.setSelection(Integer.parseInt(prefs.getString("intellMode", "1")));
		timeCheck.setChecked(prefs.getBoolean("timeFlag", false));
		// Times are kept as separate hour and minute ints; the receiver turns them into minutes
		// since midnight, e.g. 22:30 → 1350.
		startPicker.setIs24HourView(true);
		startPicker.setCurrentHour(prefs.getInt("startHour", 0));
		startPicker.setCurrentMinute(prefs.getInt("startMin", 0));
		endPicker.setIs24HourView(true);
		endPicker.setCurrentHour(prefs.getInt("endHour", 0));
		endPicker.setCurrentMinute(prefs.getInt("endMin", 0));
		timeModeSpinner.setSelection(Integer.parseInt(prefs.getString("timemode", "1")));
		endModeSpinner.setSelection(Integer.parseInt(prefs.getString("endMode", "1")));
		findViewById(R.id.intell_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// commit() writes synchronously, so whoever handles the broadcast below already reads the
		// new values.
		prefs.edit().putBoolean("intellFlag", intellCheck.isChecked())
				.putInt("intellLevel", levelBar.getProgress())
				.putString("intellMode", String.valueOf(intellModeSpinner.getSelectedItemPosition()))
				.putBoolean("timeFlag", timeCheck.isChecked())
				.putInt("startHour", startPicker.getCurrentHour())
				.putInt("startMin", startPicker.getCurrentMinute())
				.putInt("endHour", endPicker.getCurrentHour())
				.putInt("endMin", endPicker.getCurrentMinute())
				.putString("timemode", String.valueOf(timeModeSpinner.getSelectedItemPosition()))
				.putString("endMode", String.valueOf(endModeSpinner.getSelectedItemPosition()))
				.commit();
		sendBroadcast(new Intent("changeIntell"));
		finish();
	}
}
