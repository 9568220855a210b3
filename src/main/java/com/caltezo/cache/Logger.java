/*
 * Writes to android.util.Log only while the static enabled flag is true, and it starts false, so
 * every call does nothing until setEnabled(true). Each level has a variant with the fixed tag
 * "dev" and one taking a caller tag. Either way the tag written is AppUtil.getAppName(), then "-",
 * then that tag: an app name "Demo" with tag "net" logs under "Demo-net".
 */
package com.caltezo.cache;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static final String TAG = "dev";

    public static void logInfo(String message) {
        // The check comes first, so while logging is off AppUtil.getAppName() is not called and no
        // tag string is built.
        if (enabled) {
            Log.i(AppUtil.getAppName() + "-" + TAG, message);
        }
    }

    public static void logDebug(String msg) {

        if (enabled) {
            Log.d(AppUtil.getAppName() + "-" + TAG, msg);
        }

    }

    public static void logError(String msg) {

        if (enabled) {
            Log.e(AppUtil.getAppName() + "-" + TAG, msg);

        }

    }

    public static void logVerbose(String msg) {

        if (enabled) {
            Log.v(AppUtil.getAppName() + "-" + TAG, msg);

        }

    }

    public static void logWarning(String msg) {

        if (enabled) {

            Log.w(AppUtil.getAppName() + "-" + TAG, msg);

        }
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(AppUtil.getAppName() + "-" + tag, message);
        }
    }

    public static void logDebug(String tag, String msg) {

        if (enabled) {
            Log.d(AppUtil.getAppName() + "-" + tag, msg);
        }

    }

    public static void logError(String tag, String msg) {

        if (enabled) {
            Log.e(AppUtil.getAppName() + "-" + tag, msg);

        }

    }

    public static void logVerbose(String tag, String msg) {

        if (enabled) {
            Log.v(AppUtil.getAppName() + "-" + tag, msg);

        }

    }

    public static void logWarning(String tag, String msg) {

        if (enabled) {

            Log.w(AppUtil.getAppName() + "-" + tag, msg);

        }
    }
}
