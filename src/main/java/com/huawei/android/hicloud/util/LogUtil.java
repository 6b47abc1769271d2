/*
 * Every public method ends in one private print. print drops the call when the tag is null or the
 * level is switched off, appends a stack trace when given a throwable, and writes through
 * Log.println under the prefixed tag. The long-named methods only forward to the short ones, so a
 * level's behaviour lives in its short method and in print.
 */
package com.huawei.android.hicloud.util;

import android.util.Log;

/**
 * The app's log helper: every level goes to android.util.Log under the "hicloud." tag prefix, gated by
 * {@link HiSyncLog#isLoggable(int)} (the same level switches as the sync log). The short names (d, i, w, e, v)
 * and the long ones (debug, info, warn, error, logDebug...) are the same levels.
 */
public final class LogUtil {
  /**
   * Put in front of every tag, so tag "Sync" is logged as "hicloud.Sync".
   */
  private static final String PREFIX = "hicloud.";

  private LogUtil() {
  }

  public static boolean isLoggable(int level) {
    return HiSyncLog.isLoggable(level);
  }

  private static void print(int level, String tag, String msg, Throwable tr) {
    // A null tag is dropped silently. The level check comes before any text is built, so a
    // switched-off level skips the stack-trace formatting.
    if (tag == null || !isLoggable(level)) {
      return;
    }
    // String.valueOf turns a null message into the text "null" instead of failing.
    String text = String.valueOf(msg);
    if (tr != null) {
      // The trace follows on a new line of the same entry, as in "failed\njava.io.IOException:
      // ...".
      text = text + '\n' + Log.getStackTraceString(tr);
    }
    // println takes the level as a number, so this one call serves VERBOSE through ERROR.
    Log.println(level, PREFIX + tag, text);
  }

  public static void v(String tag, String msg) {
    print(Log.VERBOSE, tag, msg, null);
  }

  public static void d(String tag, String msg) {
    print(Log.DEBUG, tag, msg, null);
  }

  public static void d(String tag, String msg, Throwable tr) {
    print(Log.DEBUG, tag, msg, tr);
  }

  public static void i(String tag, String msg) {
    print(Log.INFO, tag, msg, null);
  }

  public static void i(String tag, String msg, Throwable tr) {
    print(Log.INFO, tag, msg, tr);
  }

  public static void w(String tag, String msg) {
    print(Log.WARN, tag, msg, null);
  }

  public static void w(String tag, String msg, Throwable tr) {
    print(Log.WARN, tag, msg, tr);
  }

  public static void e(String tag, String msg) {
    print(Log.ERROR, tag, msg, null);
  }

  public static void e(String tag, String msg, Throwable tr) {
    print(Log.ERROR, tag, msg, tr);
  }

  public static void debug(String tag, String msg) {
    d(tag, msg);
  }

  public static void debug(String tag, String msg, Throwable tr) {
    d(tag, msg, tr);
  }

  public static void info(String tag, String msg) {
    i(tag, msg);
  }

  public static void warn(String tag, String msg) {
    w(tag, msg);
  }

  public static void warn(String tag, String msg, Throwable tr) {
    w(tag, msg, tr);
  }

  public static void error(String tag, String msg) {
    e(tag, msg);
  }

  public static void error(String tag, String msg, Throwable tr) {
    e(tag, msg, tr);
  }

  public static void logDebug(String tag, String msg) {
    d(tag, msg);
  }

  public static void logInfo(String tag, String msg) {
    i(tag, msg);
  }

  public static void logError(String tag, String msg) {
    e(tag, msg);
  }
}
