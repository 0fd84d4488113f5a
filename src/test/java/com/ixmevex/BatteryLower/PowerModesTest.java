/*
 * Exercises the power-saving modes under Robolectric: picking a mode on the selection screen and
 * checking the settings, radios and preferences it leaves behind, saving the intelligent and timed
 * schedules, and letting PowerBootService react to battery broadcasts. The tests read state back
 * through shared helpers that query Settings.System, the Wi-Fi and telephony managers, the
 * recorded broadcasts and the shadow notification manager. setUp must run first, because it clears
 * the update-check flag and binds the preferences and resolver that these helpers read. Battery
 * broadcasts come from MainScreenTest.battery, and the main looper is idled after each one so
 * queued receivers run before anything is asserted.
 */
package com.ixmevex.BatteryLower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ixmevex.BatteryLower.util.PowerSaver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Mode selection, intelligent and timed modes, the service, notifications. */
@RunWith(AppRunner.class)
public class PowerModesTest {
	Application app;
	/**
	 * The same preferences object the app obtains through PowerSaver.getBatterySettings, so values
	 * written here are what the activities and the service read, and values they save show up
	 * here.
	 */
	SharedPreferences prefs;
	ContentResolver resolver;

	@Before
	public void setUp() {
		// The static flag is cleared so that building the main screen skips the version check that
		// UpdateTest exercises by setting it true.
		BatteryManagerActivity.needUpdateCheck = false;
		app = RuntimeEnvironment.getApplication();
		prefs = PowerSaver.getBatterySettings(app);
		resolver = app.getContentResolver();
	}

	/**
	 * Returns -1 when the setting is absent, so an assertion expecting 0 or 1 fails if a mode
	 * never wrote that setting rather than matching a default.
	 */
	int system(String name) {
		return Settings.System.getInt(resolver, name, -1);
	}

	boolean wifi() {
		return ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	boolean mobileData() {
		return ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
	}

	/**
	 * Builds a fresh SelectModeActivity for every choice, because each mode button is expected to
	 * close the screen once clicked, as the isFinishing assertion checks.
	 */
	void choose(int buttonId) {
		SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class).setup().get();
		select.findViewById(buttonId).performClick();
		assertTrue(select.isFinishing());
	}

	/**
	 * Scans the recorded broadcasts from newest to oldest so that, after several mode changes,
	 * only the latest "changeAppStatus" mode extra is returned; null means no mode change was
	 * broadcast at all, which the service test relies on while the level is above its threshold.
	 */
	String lastModeBroadcast() {
		List intents = shadowOf(app).getBroadcastIntents();
		for (int i = intents.size() - 1; i >= 0; i--) {
			Intent intent = (Intent) intents.get(i);
			if ("changeAppStatus".equals(intent.getAction())) {
				return intent.getStringExtra("mode");
			}
		}
		return null;
	}

	/**
	 * Returns null when no notification with that id is posted, which the assertions after
	 * cancelling or destroying the service depend on.
	 */
	Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void modeButtonOpensSelectionAndEachModeSetsTheDevice() {
		BatteryManagerActivity main = Robolectric.buildActivity(BatteryManagerActivity.class).setup().get();
		// The click only records a start intent; Robolectric does not launch SelectModeActivity,
		// so choose builds that screen itself.
		main.modeButton.performClick();
		assertEquals(SelectModeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Sync and Bluetooth are switched on first so that the extreme mode turning them off is a
		// visible change and not just a default.
		ContentResolver.setMasterSyncAutomatically(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		choose(R.id.mode_extreme);
		assertEquals(1, system(Settings.System.AIRPLANE_MODE_ON));
		Intent airplane = null;
		// Keeps the last AIRPLANE_MODE broadcast in the list, so the assertion reads the state
		// sent most recently.
		for (Object sent : shadowOf(app).getBroadcastIntents()) {
			airplane = "android.intent.action.AIRPLANE_MODE".equals(((Intent) sent).getAction()) ? (Intent) sent : airplane;
		}
		assertTrue(airplane.getBooleanExtra("state", false));
		assertEquals(0, system("haptic_feedback_enabled"));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
		// The extreme mode writes a brightness of 5 and a screen-off timeout of 15000 ms, and
		// stores its code "0" both in the preferences and in the mode broadcast.
		assertEquals(5, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(wifi());
		assertFalse(mobileData());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals("0", prefs.getString("mode", null));
		assertEquals("0", lastModeBroadcast());
		// The button label is checked only after the main looper runs its queued work, since the
		// main screen is not updated synchronously by the choice.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("极限模式", main.modeButton.getText().toString());

		// Modes are applied on top of one another: strong mode ("1") turns airplane mode back off
		// while still leaving the 15000 ms timeout and Wi-Fi off.
		choose(R.id.mode_strong);
		assertEquals(0, system(Settings.System.AIRPLANE_MODE_ON));
		assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(wifi());
		assertEquals("1", lastModeBroadcast());

		// Normal mode ("2") turns Wi-Fi and mobile data back on and restores automatic brightness
		// with a 30000 ms timeout.
		choose(R.id.mode_normal);
		assertTrue(wifi());
		assertTrue(mobileData());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals("2", prefs.getString("mode", null));
	}

	@Test
	public void userDefinedModePutsTheSavedFlagsBack() {
		// The user-defined mode reads these saved flags; each flag set true turns its feature back
		// on, and the stored brightness 120 and timeout 60000 are written into the system
		// settings.
		prefs.edit().putBoolean("wifi_flag", true).putBoolean("syn_flag", true).putBoolean("hap_flag", true)
				.putBoolean("bluetooth_flag", true).putBoolean("gprs_flag", true).putInt("current_brightness", 120)
				.putInt("current_screentime", 60000).commit();
		// Brightness starts in automatic mode, so seeing it switch to manual shows that a missing
		// AutoBrightness_flag is honoured.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		choose(R.id.mode_defined);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertTrue(wifi());
		assertTrue(mobileData());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(1, system("haptic_feedback_enabled"));
		assertEquals(120, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals("3", prefs.getString("mode", null));

		// With every flag cleared except AutoBrightness_flag, the defined mode turns each feature
		// off, leaves the existing brightness value 77 unchanged, and uses 30000 ms because no
		// current_screentime is saved.
		prefs.edit().clear().putBoolean("AutoBrightness_flag", true).commit();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 77);
		choose(R.id.mode_defined);
		assertFalse(wifi());
		assertFalse(mobileData());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(0, system("haptic_feedback_enabled"));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(77, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
	}

	@Test
	public void intellScreenSavesPrefsAndMainScreenFollows() {
		BatteryManagerActivity main = Robolectric.buildActivity(BatteryManagerActivity.class).setup().get();
		// The intelligent button starts with the power_down_dwn background; after the schedule is
		// saved and a battery broadcast is handled it shows detail_button_news.
		assertEquals(R.drawable.power_down_dwn, shadowOf(main.intellButton.getBackground()).getCreatedFromResId());
		main.intellButton.performClick();
		assertEquals(IntellGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Built directly, because the click above only recorded the start intent.
		IntellGroupActivity intell = Robolectric.buildActivity(IntellGroupActivity.class).setup().get();
		((CheckBox) intell.findViewById(R.id.intell_flag)).setChecked(true);
		((SeekBar) intell.findViewById(R.id.intell_level)).setProgress(25);
		((Spinner) intell.findViewById(R.id.intell_mode)).setSelection(0);
		((CheckBox) intell.findViewById(R.id.time_flag)).setChecked(true);
		// The window 22:30 to 07:15 crosses midnight; this test only checks that hours and minutes
		// are stored exactly as entered.
		intell.startPicker.setCurrentHour(22);
		intell.startPicker.setCurrentMinute(30);
		intell.endPicker.setCurrentHour(7);
		intell.endPicker.setCurrentMinute(15);
		((Spinner) intell.findViewById(R.id.time_mode)).setSelection(1);
		((Spinner) intell.findViewById(R.id.end_mode)).setSelection(2);
		intell.findViewById(R.id.intell_save).performClick();
		assertTrue(intell.isFinishing());
		assertTrue(prefs.getBoolean("intellFlag", false));
		assertEquals(25, prefs.getInt("intellLevel", 0));
		assertEquals("0", prefs.getString("intellMode", null));
		assertTrue(prefs.getBoolean("timeFlag", false));
		assertEquals(22, prefs.getInt("startHour", 0));
		assertEquals(30, prefs.getInt("startMin", 0));
		assertEquals(7, prefs.getInt("endHour", 0));
		assertEquals(15, prefs.getInt("endMin", 0));
		assertEquals("1", prefs.getString("timemode", null));
		assertEquals("2", prefs.getString("endMode", null));

		// The still-open main screen is checked only after a battery broadcast is delivered and
		// the looper idles, so its button and option text reflect the newly saved preferences.
		app.sendBroadcast(MainScreenTest.battery(20, 100, 3, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.detail_button_news, shadowOf(main.intellButton.getBackground()).getCreatedFromResId());
		assertEquals("不可用", main.option1Text.getText().toString());
	}

	@Test
	public void serviceAppliesIntelligentModeOnceBelowThreshold() {
		// Threshold 30 percent, with normal mode ("2") to apply when the level falls below it.
		prefs.edit().putBoolean("intellFlag", true).putInt("intellLevel", 30).putString("intellMode", "2").commit();
		// Creating the service alone stores "running" as true in the preferences.
		ServiceController controller = Robolectric.buildService(PowerBootService.class).create();
		assertTrue(prefs.getBoolean("running", false));
		// At 31, above the threshold of 30, no mode broadcast is sent, yet the mode notification
		// icon still follows the level with battery31.
		app.sendBroadcast(MainScreenTest.battery(31, 100, 3, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lastModeBroadcast());
		assertEquals(R.drawable.battery31, notification(17895697).icon);

		// At 29 the level is below 30, so mode "2" is broadcast, saved and applied, which turns
		// Wi-Fi on.
		app.sendBroadcast(MainScreenTest.battery(29, 100, 3, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", lastModeBroadcast());
		assertEquals("2", prefs.getString("mode", null));
		assertTrue(wifi());
		// At 28 the broadcast count grows by exactly one, the battery broadcast the test sends
		// itself, showing the mode is not reapplied while the level stays below the threshold; the
		// icon still moves to battery28.
		int sent = shadowOf(app).getBroadcastIntents().size();
		app.sendBroadcast(MainScreenTest.battery(28, 100, 3, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
		Notification shown = notification(17895697);
		assertEquals(R.drawable.battery28, shown.icon);

		// Destroying the service stores "running" as false and removes the mode notification.
		controller.destroy();
		assertFalse(prefs.getBoolean("running", true));
		assertNull(notification(17895697));
	}

	@Test
	public void serviceAppliesTimedModeOnEnteringAndLeavingTheWindow() {
		Time now = new Time();
		now.setToNow();
		// Minute of the day, with a window from five minutes ago to five minutes ahead wrapped by
		// 1440; at 00:02 (minute 2) start is (2 + 1440 - 5) % 1440 = 1437, that is 23:57, and end
		// is 7, that is 00:07.
		int minute = now.hour * 60 + now.minute;
		int start = (minute + 1440 - 5) % 1440;
		int end = (minute + 5) % 1440;
		prefs.edit().putBoolean("timeFlag", true).putString("timemode", "0").putString("endMode", "2")
				.putInt("startHour", start / 60).putInt("startMin", start % 60)
				.putInt("endHour", end / 60).putInt("endMin", end % 60).commit();
		Robolectric.buildService(PowerBootService.class).create();
		// The current time is inside the window, so the battery broadcast makes the service apply
		// timemode "0", which turns airplane mode on, and set timemodeisrunning.
		app.sendBroadcast(MainScreenTest.battery(80, 100, 3, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("timemodeisrunning", false));
		assertEquals("0", lastModeBroadcast());
		assertEquals(1, system(Settings.System.AIRPLANE_MODE_ON));

		// The window now starts at the old end, five minutes ahead, so the current time falls
		// outside it; the next broadcast is handled as leaving the window, applying endMode "2"
		// and flipping timemodeisrunning and timemodeisstop.
		int later = (minute + 10) % 1440;
		prefs.edit().putInt("startHour", end / 60).putInt("startMin", end % 60)
				.putInt("endHour", later / 60).putInt("endMin", later % 60).commit();
		app.sendBroadcast(MainScreenTest.battery(80, 100, 3, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getBoolean("timemodeisrunning", true));
		assertTrue(prefs.getBoolean("timemodeisstop", false));
		assertEquals("2", lastModeBroadcast());
		assertEquals(0, system(Settings.System.AIRPLANE_MODE_ON));
	}

	@Test
	public void notificationsPostAndCancel() {
		prefs.edit().putString("mode", "1").commit();
		// At level 100 the mode notification uses battery100, is ongoing and opens
		// BatteryManagerActivity, and the level passed in is what getBatteryLevel returns
		// afterwards.
		PowerSaver.showModeNotification(app, 100);
		Notification mode = notification(17895697);
		assertEquals(R.drawable.battery100, mode.icon);
		assertTrue((mode.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(BatteryManagerActivity.class.getName(),
				shadowOf(mode.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(100, PowerSaver.getBatteryLevel());
		// A level of 150, outside 0 to 100, gets the separate battery_100 icon rather than
		// battery100.
		PowerSaver.showModeNotification(app, 150);
		assertEquals(R.drawable.battery_100, notification(17895697).icon);

		// The low-battery notification has its own id; tapping it opens a chooser whose wrapped
		// share intent carries text containing the level 15.
		PowerSaver.showBatteryLevelNotification(app, 15);
		Notification low = notification(17895698);
		assertEquals("电量只剩15%，请及时充电", low.tickerText.toString());
		Intent chooser = shadowOf(low.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("只有15%"));

		// The reminder posted with true has DEFAULT_SOUND set in its defaults.
		PowerSaver.showReminderNotification(app, true, "省电小贴士");
		Notification reminder = notification(17895699);
		assertEquals("省电专家提醒", reminder.tickerText.toString());
		assertTrue((reminder.defaults & Notification.DEFAULT_SOUND) != 0);

		// Each cancel method targets its own id; all three reading null afterwards shows that no
		// notification is left.
		PowerSaver.cancelModeNotification(app);
		PowerSaver.cancelBatteryLevelNotification(app);
		PowerSaver.cancelReminderNotification(app);
		assertNull(notification(17895697));
		assertNull(notification(17895698));
		assertNull(notification(17895699));

		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		assertTrue(PowerSaver.isWifiEnabled(app));
		// Before a service list is given to the shadow ActivityManager, no services are reported,
		// so both checks are false.
		assertFalse(PowerSaver.isServiceRunning(app, PowerBootService.class.getName()));
		assertFalse(PowerSaver.isAppServiceRunning(app));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PowerBootService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(java.util.Collections.singletonList(running));
		assertTrue(PowerSaver.isServiceRunning(app, PowerBootService.class.getName()));
		// Matching uses the full class name; the bare simple name is not found.
		assertFalse(PowerSaver.isServiceRunning(app, "PowerBootService"));
		assertTrue(PowerSaver.isAppServiceRunning(app));
	}
}
