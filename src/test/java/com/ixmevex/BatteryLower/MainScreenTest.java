/*
 * Robolectric tests for the battery app's splash, intro and main screens, driven by synthetic
 * ACTION_BATTERY_CHANGED broadcasts. Each test launches its own activity through launchMain,
 * pushes intents with send, which idles the main looper so receivers run before any assertion, and
 * then checks labels, backgrounds and the shared battery preferences. setUp disables the update
 * check and fetches the prefs; tearDown stops the main activity's ticker so its frames do not
 * carry into later tests. Several tests sleep in real time and then idle the looper, so they
 * depend on timing.
 */
package com.ixmevex.BatteryLower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.ixmevex.BatteryLower.util.PowerSaver;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Splash, intro, battery status, charging animation, estimates, dialogs. */
@RunWith(AppRunner.class)
public class MainScreenTest {
	Application app;
	SharedPreferences prefs;
	BatteryManagerActivity main;

	@Before
	public void setUp() {
		// The static flag is cleared before any activity is built, so the main screen starts
		// without its update check.
		BatteryManagerActivity.needUpdateCheck = false;
		app = RuntimeEnvironment.getApplication();
		prefs = PowerSaver.getBatterySettings(app);
	}

	@After
	public void tearDown() {
		if (main != null) {
			// main is null in tests that never launch the main screen.
			main.ticker.stop();
		}
	}

	/**
	 * Voltage and temperature are fixed at 3811 and 296; the tests expect these as "3.811V" and
	 * "29.6℃", which is millivolts divided by 1000 and tenths of a degree divided by 10.
	 */
	static Intent battery(int level, int scale, int status, int health, int plugged) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra("level", level);
		intent.putExtra("scale", scale);
		intent.putExtra("voltage", 3811);
		intent.putExtra("temperature", 296);
		intent.putExtra("status", status);
		intent.putExtra("health", health);
		intent.putExtra("plugged", plugged);
		return intent;
	}

	BatteryManagerActivity launchMain() {
		// setup runs the activity through create, start and resume. Each call overwrites main, so
		// tearDown stops only the latest instance's ticker.
		main = Robolectric.buildActivity(BatteryManagerActivity.class).setup().get();
		return main;
	}

	void send(Intent intent) {
		app.sendBroadcast(intent);
		// sendBroadcast only queues delivery; idling the main looper runs the receivers before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	int background(View view) {
		// Returns the resource id the background drawable was created from, so it can be compared
		// with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchGoesThroughIntroThenStraightToMain() {
		Robolectric.buildActivity(BatteryManagerLoginActivity.class).setup();
		// Advancing the clock 3 seconds lets the splash's delayed work run and start its next
		// activity.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
		intro.findViewById(R.id.intro_start).performClick();
		// The default true makes this check fail if the key was never written.
		assertFalse(prefs.getBoolean("intro_flag", true));
		assertEquals(BatteryManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());

		// On a second launch, with intro_flag now false, the splash is expected to skip the intro
		// and go straight to main.
		BatteryManagerLoginActivity splash = Robolectric.buildActivity(BatteryManagerLoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(BatteryManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void batteryBroadcastFillsLabelsAndPicture() {
		launchMain();
		assertEquals(NotificationType.NotificationBar, UMFeedbackService.notificationType);
		// Level 45 of scale 50 is 90%; status 3 and health 2 map to the discharging and
		// good-health labels.
		send(battery(45, 50, 3, 2, 0));
		assertEquals("90%", main.summaryText.getText().toString());
		assertEquals("良好", main.healthLabel.getText().toString());
		assertEquals("29.6℃", main.temperatureLabel.getText().toString());
		assertEquals("3.811V", main.voltageLabel.getText().toString());
		assertEquals("正在放电", main.chargeStatusLabel.getText().toString());
		assertEquals(R.drawable.battery_electricity4, background(main.batteryImage));

		// Each pair is a level out of 100 and the background expected for it, checked from the
		// highest level down.
		int[][] thresholds = { { 100, R.drawable.battery_electricity4 }, { 80, R.drawable.battery_electricity3 },
				{ 75, R.drawable.battery_electricity41 }, { 55, R.drawable.battery_electricity2 },
				{ 50, R.drawable.battery_electricity31 }, { 30, R.drawable.battery_electricity1 },
				{ 20, R.drawable.battery_electricity21 }, { 5, R.drawable.battery_electricity000 } };
		for (int i = 0; i < thresholds.length; i++) {
			send(battery(thresholds[i][0], 100, 3, 2, 0));
			// The message includes the level, so a failure shows which threshold broke.
			assertEquals("level " + thresholds[i][0], thresholds[i][1], background(main.batteryImage));
		}
	}

	@Test
	public void unknownCodesKeepTheLastTextAndPlugShowsWhileCharging() {
		launchMain();
		// Status 2 with plug 1 expects the AC charging label, and health 3 expects the overheat
		// label.
		send(battery(50, 100, 2, 3, 1));
		assertEquals("交流电源充电", main.chargeStatusLabel.getText().toString());
		assertEquals("过热", main.healthLabel.getText().toString());
		// Codes 9 match no known value: the health label is expected to keep its previous text,
		// while the status label is expected to switch to the generic charging text.
		send(battery(50, 100, 9, 9, 0));
		assertEquals("正在充电", main.chargeStatusLabel.getText().toString());
		assertEquals("过热", main.healthLabel.getText().toString());
		// Plug 2 expects the USB charging label even though status is 1, and health 1 expects the
		// unknown-health label.
		send(battery(50, 100, 1, 1, 2));
		assertEquals("USB充电", main.chargeStatusLabel.getText().toString());
		assertEquals("健康状况未知", main.healthLabel.getText().toString());
	}

	@Test
	public void chargingStepsThroughFramesUntilFull() throws Exception {
		launchMain();
		send(battery(60, 100, 2, 2, 2));
		// A charging status should start the frame ticker.
		assertTrue(main.ticker.running);
		// The ticker runs in real time, so the test sleeps and then idles the looper to apply the
		// frames it posted.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		int frame = background(main.batteryImage);
		boolean isFrame = false;
		// The background only has to match one of the activity's charging frames; which frame is
		// shown depends on timing.
		for (int i = 0; i < main.batteryIcons.length; i++) {
			isFrame |= frame == main.batteryIcons[i];
		}
		assertTrue(isFrame);

		// Status 5 with level 100 should stop the ticker and restore the full-battery picture.
		send(battery(100, 100, 5, 2, 2));
		assertFalse(main.ticker.running);
		assertEquals(R.drawable.battery_electricity4, background(main.batteryImage));
		assertEquals("已充满", main.chargeStatusLabel.getText().toString());
	}

	@Test
	public void estimatesFollowManualIntelligentAndTimedModes() {
		// The mode is written before launch so the activity reads it at startup.
		prefs.edit().putString("mode", "0").commit();
		launchMain();
		send(battery(90, 100, 3, 2, 0));
		assertEquals("不可用", main.option1Text.getText().toString());
		assertEquals("不可用", main.option2Text.getText().toString());
		assertEquals("不可用", main.option5Text.getText().toString());
		// In mode 0 at 90%, the test expects only option3 to show an estimate.
		assertEquals("8小时1分钟", main.option3Text.getText().toString());

		prefs.edit().putString("mode", "2").commit();
		send(battery(90, 100, 3, 2, 0));
		assertEquals("8小时47分钟", main.option1Text.getText().toString());

		// Intelligent switching is on, with a threshold of 30 and mode 1 as its target.
		prefs.edit().putBoolean("intellFlag", true).putInt("intellLevel", 30).putString("intellMode", "1").commit();
		send(battery(40, 100, 3, 2, 0));
		// Level 40 is above the threshold, so mode stays 2; at level 20 it should switch to 1.
		assertEquals("2", prefs.getString("mode", null));
		send(battery(20, 100, 3, 2, 0));
		assertEquals("强力模式", main.modeButton.getText().toString());
		assertEquals("1", prefs.getString("mode", null));

		// A running timed mode with timemode 0 should force mode 0.
		prefs.edit().putBoolean("intellFlag", false).putBoolean("timeFlag", true)
				.putBoolean("timemodeisrunning", true).putString("timemode", "0").commit();
		send(battery(50, 100, 3, 2, 0));
		assertEquals("极限模式", main.modeButton.getText().toString());
		assertEquals("不可用", main.option1Text.getText().toString());
		assertEquals("0", prefs.getString("mode", null));

		// Once the timed mode stops, endMode 3 should be applied and the stop flag cleared.
		prefs.edit().putBoolean("timemodeisrunning", false).putBoolean("timemodeisstop", true)
				.putString("endMode", "3").commit();
		send(battery(50, 100, 3, 2, 0));
		assertEquals("用户自定义模式", main.modeButton.getText().toString());
		assertEquals("3", prefs.getString("mode", null));
		assertFalse(prefs.getBoolean("timemodeisstop", true));
	}

	@Test
	public void modeChangeSetsLabelAndBlinksOptions() throws Exception {
		launchMain();
		send(battery(80, 100, 3, 2, 0));
		// The same mode-change broadcast is sent twice, 700 ms apart, before the label is checked.
		Intent change = new Intent("changeAppStatus");
		change.putExtra("mode", "1");
		send(change);
		Thread.sleep(700);
		send(change);
		assertEquals("强力模式", main.modeButton.getText().toString());
		boolean sawRed = false;
		// Polls for up to 80 × 100 ms and stops once red has been seen and blinkStep is back at 0.
		for (int i = 0; i < 80 && !(sawRed && main.blinkStep == 0); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			sawRed |= main.option1Text.getCurrentTextColor() == Color.RED;
		}
		assertTrue(sawRed);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, main.blinkStep);
		// After blinking ends, option8 should be back at its grey colour.
		assertEquals(Color.rgb(142, 153, 160), main.option8Text.getCurrentTextColor());
	}

	@Test
	public void backAsksBeforeExitingAndMenuShowsVersionAndStopService() {
		launchMain();
		main.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button should close the exit dialog without finishing the activity.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		launchMain();
		// Menu ids 6665 and 6664 open the version dialog and the stop-service dialog.
		shadowOf(main).clickMenuItem(6665);
		AlertDialog version = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(version.isShowing());
		assertEquals("版本信息", shadowOf(version).getTitle().toString());

		shadowOf(main).clickMenuItem(6664);
		AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
		// neverCheck is ticked before confirming, so the never flag is expected to be saved along
		// with isopen false and a stopped service with the POWERBOOT action.
		main.neverCheck.setChecked(true);
		stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("never", false));
		assertFalse(prefs.getBoolean("isopen", true));
		assertEquals("com.deandroid.BatteryManager.POWERBOOT", shadowOf(app).getNextStoppedService().getAction());
		assertFalse(stop.isShowing());
	}
}
