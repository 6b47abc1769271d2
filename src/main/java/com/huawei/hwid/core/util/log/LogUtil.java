/*
 * Three levels, debug, info and error, map to Log.d, Log.i and Log.e. Each level has a plain, a
 * flagged and a throwable form. A null message is logged as "null", and the throwable form adds
 * the stack trace after the message.
 */
package com.huawei.hwid.core.util.log;

import android.util.Log;

/**
 * Log helper of the account screens, over android.util.Log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** The flag marks a message that may carry personal data; it is logged the same way. */
    public static void debug(String tag, String msg, boolean sensitive) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** The flag marks a message that may carry personal data; it is logged the same way. */
    public static void info(String tag, String msg, boolean sensitive) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        // Errors always go to Log.e; nothing here checks a build type or switch.
        Log.e(tag, String.valueOf(msg));
    }

    /** The flag marks a message that may carry personal data; it is logged the same way. */
    public static void error(String tag, String msg, boolean sensitive) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
