/*
 * Turns SDK resource names into ids at runtime with Resources.getIdentifier against the host
 * package, so the ids need not be compiled in. init must run before any lookup, because every
 * lookup uses the static context, which holds the application context.
 */
package com.solsalio.Public;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package.
 */
public final class ResourceUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when no resource matches, and getString with that id throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static String getString(String name) {
        return context.getString(getStringId(name));
    }
}
