/*
 * Drives the app's start-up flow end to end under Robolectric and prints what the main screen ends
 * up showing. A local update server is first registered with the app's CacheManager so the app's
 * requests go to it. The launcher activity is then built, and each screen it opens is followed
 * until BatteryManagerActivity is reached. One sticky battery broadcast is sent and the main
 * screen's labels, option texts and buttons are printed. If a dialog is showing by then, its title
 * and message are printed as well.
 */
package com.ixmevex.BatteryLower;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixmevex.BatteryLower.net.CacheManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric launches the launcher activity, with the stand-in update
 * server on 127.0.0.1, follows the screens it opens, sends one battery broadcast and prints what
 * the main screen shows. Run: mvn -q test -Dtest=AppStart (battery level with -Dlevel=N).
 */
@RunWith(AppRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each run gets its own server instance, which is stopped once the output has been
		// printed.
		UpdateServer server = new UpdateServer();
		// Registers an update entry for this app's own package that points at the apk path served
		// on the next line.
		server.addUpdate(app.getPackageName(), "2", "1.1", server.url("/BatteryLower-1.1.apk"), "新版本 1.1：更准确的剩余时间估算");
		server.addFile("/BatteryLower-1.1.apk", new byte[] { 'P', 'K' });
		// Swaps the singleton's url builder so every request the app makes reaches this server; it
		// must be set before the splash screen starts.
		CacheManager.getInstance(app).setUrlBuilder(server.urlBuilder());

		// setup() drives the activity through create, start and resume, so the splash animation is
		// already running.
		Activity screen = Robolectric.buildActivity(BatteryManagerLoginActivity.class).setup().get();
		System.out.println("[splash] " + screen.getClass().getSimpleName());
		// Each pass lets the current screen open the next one and then builds that screen; the
		// loop ends only on the main screen.
		while (!(screen instanceof BatteryManagerActivity)) {
			// Three seconds of looper time covers the splash's 2000 ms fade, so its listener has
			// run before the started intent is read.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				// Ends the test instead of looping forever when a screen starts nothing.
				throw new IllegalStateException(screen.getClass().getSimpleName() + " opened no screen");
			}
			// The screen is built from the started intent, so any extras it carries reach the new
			// activity.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			System.out.println("[screen] " + screen.getClass().getSimpleName());
			if (screen instanceof IntroActivity) {
				System.out.println("  " + ((TextView) screen.findViewById(R.id.intro_text)).getText());
				System.out.println("  (tapping " + ((TextView) screen.findViewById(R.id.intro_start)).getText() + ")");
				// The click saves the intro as seen and starts the main screen, which the next
				// pass of the loop picks up.
				screen.findViewById(R.id.intro_start).performClick();
			}
		}

		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// The level comes from the system property "level" (default 64); with scale 100 it is
		// already a percentage.
		battery.putExtra("level", Integer.getInteger("level", 64).intValue());
		battery.putExtra("scale", 100);
		battery.putExtra("voltage", 4012);
		battery.putExtra("temperature", 312);
		battery.putExtra("status", 3);
		battery.putExtra("health", 2);
		battery.putExtra("plugged", 0);
		// Sticky, so a receiver registered after this call still gets the intent.
		app.sendStickyBroadcast(battery);
		// Waits at most 20 × 100 ms = 2 s for a dialog; the real sleep gives background threads
		// time, and idling runs what they posted to the main thread.
		for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}

		BatteryManagerActivity main = (BatteryManagerActivity) screen;
		System.out.println("  battery: " + main.summaryText.getText() + "  " + main.healthLabel.getText() + "  "
				+ main.temperatureLabel.getText() + "  " + main.voltageLabel.getText() + "  " + main.chargeStatusLabel.getText());
		TextView[] options = { main.option1Text, main.option2Text, main.option3Text, main.option4Text,
				main.option5Text, main.option6Text, main.option7Text, main.option8Text };
		for (int i = 0; i < options.length; i++) {
			System.out.println("  option" + (i + 1) + ": " + options[i].getText());
		}
		System.out.println("  [" + main.modeButton.getText() + "]  [" + main.intellButton.getText() + "]");
		System.out.println("  " + main.hintText.getText());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			// Assumes the latest dialog is an AlertDialog.
			System.out.println("[dialog] " + shadowOf((android.app.AlertDialog) dialog).getTitle() + ": "
					+ shadowOf((android.app.AlertDialog) dialog).getMessage());
		}
		server.stop();
	}
}
