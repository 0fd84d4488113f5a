/*
 * Thin static wrappers over android.util.Log, one per level, with and without a Throwable. Each
 * one passes msg through String.valueOf, so a null message is logged as the text "null" instead of
 * failing.
 */
package com.solsalio.Public;

import android.util.Log;

/**
 * The SDK's log calls, handed to android.util.Log.
 */
public final class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }


    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }


    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }


    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * log writes at verbose level.
     */
    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
