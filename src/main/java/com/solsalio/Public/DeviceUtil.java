/*
 * Static helpers that read device, locale, screen, network, installed-app and location facts from
 * a Context, plus a deflate helper and a stored preload time. Each method reads fresh system state
 * on every call. compress is the one method that writes a static field: it stores its result's
 * length in the public contentLength, which the next compress call overwrites. savePreloadTime and
 * getPreloadTime share the EXCHANGE_PRELOAD_TIME preferences file under the key TIME, so a read
 * before any save returns a Date at epoch millisecond 0.
 */
package com.solsalio.Public;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

/**
 * Device, network and app facts the SDK sends or checks.
 */
public final class DeviceUtil {
    /**
     * Length of the last compress result.
     */
    public static long contentLength = 0;

    public static boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only is reported as
        // unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; the null check turns
        // that into false, and a network that is still connecting also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInstalled(String packageName, Context context) {
        // Null or empty names return false before PackageManager is asked.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // The returned info is ignored: reaching the next line means the package exists, and
            // NameNotFoundException means it does not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isChineseLocale(Context context) {
        // Only the language code is compared, so both zh_CN and zh_TW give true.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isPortrait(Context context) {
        // Any value other than landscape, including undefined or square, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5.0, giving 5 rather than the truncated 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Deflates the text as UTF-8 and records the result's length in contentLength.
     */
    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(out);
        dos.write(text.getBytes("UTF-8"));
        // close finishes the deflater and flushes its remaining bytes into out, so out must only
        // be read after this step.
        dos.close();
        byte[] data = out.toByteArray();
        // An IOException thrown above skips this line, leaving the previous value in place.
        contentLength = data.length;
        return data;
    }

    public static String getAppKey(Context context) {
        // The package name itself serves as the app key.
        return context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) {
        try {
            // A package that cannot be found yields an empty string instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives, for example, "720x1280"; the two values follow the current orientation, so
        // rotating the screen swaps them.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The access type ("Wi-Fi", "2G/3G" or "Unknown") and, for mobile, its subtype name.
     */
    public static String[] getAccessInfo(Context context) {
        // These defaults stay when there is no active network or its type is neither Wi-Fi nor
        // mobile.
        String[] info = { "Unknown", "" };
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            info[0] = "Wi-Fi";
        } else if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            info[0] = "2G/3G";
            // Every mobile connection is labelled "2G/3G" whatever its generation; only the
            // subtype name tells them apart.
            info[1] = ni.getSubtypeName();
        }
        return info;
    }

    public static String getCarrier(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * The last known network position as latitude and longitude, or 0, 0 when there is none.
     */
    public static double[] getLocation(Context context) {
        // The array stays at 0, 0 when there is no cached fix or the lookup throws, so callers
        // cannot tell this from a real position at 0, 0.
        double[] pos = { 0, 0 };
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reads only the network provider's cached fix; no new fix is requested and GPS is not
            // consulted.
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                pos[0] = location.getLatitude();
                pos[1] = location.getLongitude();
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException without location permission, is logged
            // and swallowed, so the method always returns an array.
            Logger.warn(AppConfig.TAG, "no location", e);
        }
        return pos;
    }

    public static String getCpuInfo() {
        return Build.CPU_ABI;
    }

    public static void savePreloadTime(Context context, Date date) {
        SharedPreferences prefs = context.getSharedPreferences("EXCHANGE_PRELOAD_TIME", Context.MODE_PRIVATE);
        // commit writes synchronously and returns a success flag, which is ignored here.
        prefs.edit().putLong("TIME", date.getTime()).commit();
    }

    public static Date getPreloadTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("EXCHANGE_PRELOAD_TIME", Context.MODE_PRIVATE);
        // The default of 0 makes a never-saved time read as the epoch.
        return new Date(prefs.getLong("TIME", 0));
    }
}
