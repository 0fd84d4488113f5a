package com.solsalio.Public;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;

/**
 * File names from urls, the host's channel, the apps the user opened from a banner, and app
 * launching.
 */
public final class InstallRecordUtil {
    static HashSet records = new HashSet();

    /**
     * The url's last path segment without query and ".apk", or the url's key when it has none.
     */
    public static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query != -1) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        return name.length() == 0 ? getFileKey(url) : name;
    }

    /**
     * The MD5 of the url, in hex.
     */
    public static String getFileKey(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return new BigInteger(1, md5.digest(url.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * The EXCHANGE_CHANNEL meta-data of the host app, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("EXCHANGE_CHANNEL") != null) {
                return String.valueOf(ai.metaData.get("EXCHANGE_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(AppConfig.TAG, "no channel", e);
        }
        return "";
    }

    public static void saveRecord(Context context, String key) {
        records.add(key);
    }

    public static boolean isRecorded(String key) {
        return records.contains(key);
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
