/*
 * Static log facade that writes every message under one Log tag, with the caller's tag placed in
 * front as "tag: msg".
 */
package com.huawei.cloud.pay.util;

import android.util.Log;

/**
 * Log of the pay module, over android.util.Log; the level checks ask Log.isLoggable for the tag "CloudPay".
 */
public final class CloudPayLog {
    private static final String TAG = "CloudPay";

    private CloudPayLog() {
    }

    /**
     * The is…Enabled checks are separate from the log methods, which never test them. Callers that
     * want to skip building a costly message must check first.
     */
    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isInfoEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static boolean isWarnEnabled() {
        return Log.isLoggable(TAG, Log.WARN);
    }

    public static boolean isErrorEnabled() {
        return Log.isLoggable(TAG, Log.ERROR);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    /**
     * The throwable is passed to Log.e, so its stack trace is printed after the message.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }
}
