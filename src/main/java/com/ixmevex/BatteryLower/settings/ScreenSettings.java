/*
 * Static helpers that write screen brightness, brightness mode and screen-off timeout straight
 * into Settings.System through the given ContentResolver.
 */
package com.ixmevex.BatteryLower.settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Screen brightness and timeout, written to the system settings.
 */
public final class ScreenSettings {

	/**
	 * In manual mode, the value stored by setBrightness is the one the screen uses.
	 */
	public static void setBrightnessModeManual(ContentResolver resolver) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void setBrightnessModeAutomatic(ContentResolver resolver) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * Settings.System.SCREEN_BRIGHTNESS takes 0 to 255.
	 */
	public static void setBrightness(ContentResolver resolver, int brightness) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	/**
	 * The timeout is in milliseconds.
	 */
	public static void setScreenOffTimeout(ContentResolver resolver, int timeout) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}
}
