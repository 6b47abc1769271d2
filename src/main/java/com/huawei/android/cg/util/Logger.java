/*
 * Writes messages to the Android log under one fixed log tag, each formatted as "[tag]: msg" from
 * the caller's tag and text. Each level is gated by a flag that is fixed once, when the class
 * loads. The short-named methods forward to these writers. The report methods pass a Context and a
 * value map straight to CgReporter.reportCg.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.util.Log;

import com.huawei.android.cg.report.CgReporter;

import java.util.HashMap;

public final class Logger {
    private static final String APP_NAME = "CloudGallaryService";
    private static final boolean debugEnabled;
    private static final boolean errorEnabled;
    private static final boolean infoEnabled;
    private static final boolean verboseEnabled;
    private static final boolean warnEnabled;

    static {
        // Only the error level follows the system log level; the other levels are switched off.
        Log.isLoggable(APP_NAME, 4);
        infoEnabled = false;
        Log.isLoggable(APP_NAME, 3);
        debugEnabled = false;
        Log.isLoggable(APP_NAME, 2);
        verboseEnabled = false;
        Log.isLoggable(APP_NAME, 5);
        warnEnabled = false;
        // Priority 6 is Log.ERROR, so errors are written whenever the tag's configured level
        // allows error messages, and the default INFO level does allow them.
        errorEnabled = Log.isLoggable(APP_NAME, 6);
    }

    public static boolean isInfoEnabled() {
        return infoEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isWarnEnabled() {
        return warnEnabled;
    }

    public static boolean isErrorEnabled() {
        return errorEnabled;
    }

    public static void logInfo(String tag, String msg) {
        if (infoEnabled) {
            Log.i(APP_NAME, String.format("[%s]: %s", new Object[]{tag, msg}));
        }
    }

    public static void logDebug(String tag, String msg) {
        // Debug messages are written with Log.i, at info priority, once debug is enabled.
        if (debugEnabled) {
            Log.i(APP_NAME, String.format("[%s]: %s", new Object[]{tag, msg}));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(APP_NAME, String.format("[%s]: %s", new Object[]{tag, msg}));
        }
    }

    public static void logError(String tag, String msg) {
        if (errorEnabled) {
            Log.e(APP_NAME, String.format("[%s]: %s", new Object[]{tag, msg}));
        }
    }

    /**
     * Passing the throwable to Log.e appends its stack trace to the message.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            Log.e(APP_NAME, String.format("[%s]: %s", new Object[]{tag, msg}), tr);
        }
    }

    /*
     * The short names below are the forms the callers use: debug/log go out at debug level, info at
     * info level, error and logException at error level.
     */
    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isLogEnabled() {
        return debugEnabled;
    }

    /**
     * Returns the error flag, not the debug flag that isDebug and isLogEnabled return.
     */
    public static boolean isLoggable() {
        return errorEnabled;
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    /**
     * With a throwable, log writes at error level rather than going through logDebug.
     */
    public static void log(String tag, String msg, Throwable tr) {
        logErrorWithThrowable(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        logErrorWithThrowable(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        logErrorWithThrowable(tag, msg, tr);
    }

    /**
     * init keeps no state: each call hands the map directly to CgReporter.reportCg, as
     * reportStatistics and reportEvent also do.
     */
    public static void init(Context context, HashMap<String, String> values) {
        CgReporter.reportCg(context, values);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        logErrorWithThrowable(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    /**
     * Writes only when both the debug flag and the error flag are on, since it goes through
     * logErrorWithThrowable.
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (isDebugEnabled()) {
            logErrorWithThrowable(tag, msg, tr);
        }
    }

    public static void reportStatistics(Context context, HashMap<String, String> values) {
        init(context, values);
    }

    public static void reportEvent(Context context, HashMap<String, String> values) {
        init(context, values);
    }
}
