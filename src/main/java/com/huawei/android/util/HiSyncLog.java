/*
 * Decides whether each log level is enabled and writes messages under tags that start with
 * "hisync.". A static initializer settles the debug and info switches once, at class load, by
 * reading optional HWLog, HWModuleLog and HWINFO fields of android.util.Log through reflection.
 * Callers check isLoggable before calling a write method. The write methods do no level checks of
 * their own and only drop null tags.
 */
package com.huawei.android.util;

import android.os.SystemProperties;
import android.util.Log;

public final class HiSyncLog {
    private static final String DEFAULT_TAG = "hisync";
    private static boolean defaultEnabled = true;
    private static boolean debugEnabled;
    private static boolean flowEnabled;

    static {
        // This value is always overwritten by the second try block, either with the field result
        // or with true.
        flowEnabled = SystemProperties.getBoolean("ro.debuggable", false);
        try {
            Class<?> logClass = Class.forName("android.util.Log");
            boolean hwLog = logClass.getField("HWLog").getBoolean(null);
            boolean hwModuleLog = logClass.getField("HWModuleLog").getBoolean(null);
            // Level 3 is Log.DEBUG. When only HWModuleLog is set, the system's per-tag setting for
            // "hisync" decides.
            debugEnabled = hwLog || (hwModuleLog && Log.isLoggable(DEFAULT_TAG, 3));
        } catch (Exception e) {
            Log.i(DEFAULT_TAG, "HWLog Exception: ", e);
            // When the fields are absent, as on a stock Log class, debug logging falls back to
            // enabled.
            debugEnabled = true;
        }
        try {
            Class<?> logClass = Class.forName("android.util.Log");
            boolean hwModuleLog = logClass.getField("HWModuleLog").getBoolean(null);
            boolean hwInfo = logClass.getField("HWINFO").getBoolean(null);
            // Level 4 is Log.INFO, checked in the same way against the "hisync" tag.
            flowEnabled = hwInfo || (hwModuleLog && Log.isLoggable(DEFAULT_TAG, 4));
        } catch (Exception e) {
            Log.i(DEFAULT_TAG, "HWFLOW Exception: ", e);
            flowEnabled = true;
        }
    }

    public static boolean isLoggable(int level) {
        // Level 4 returns flowEnabled, and levels 3 or 2 return debugEnabled. Any other level,
        // such as Log.ERROR (6), returns defaultEnabled, which is always true.
        return level == 4 ? flowEnabled : (level == 3 || level == 2) ? debugEnabled : defaultEnabled;
    }

    public static void info(String tag, String msg) {
        // A null tag drops the message silently. A tag "Backup" is logged as "hisync.Backup".
        if (tag != null) {
            Log.i("hisync." + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (tag != null) {
            Log.d("hisync." + tag, msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        if (tag != null) {
            Log.d("hisync." + tag, msg, tr);
        }
    }

    public static void verbose(String tag, String msg) {
        if (tag != null) {
            Log.v("hisync." + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (tag != null) {
            Log.w("hisync." + tag, msg);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        if (tag != null) {
            Log.w("hisync." + tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        if (tag != null) {
            Log.e("hisync." + tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (tag != null) {
            Log.e("hisync." + tag, msg, tr);
        }
    }
}
