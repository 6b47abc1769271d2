/*
 * Decides once, when the class loads, which log levels are on, and writes Android log lines under
 * a "hisync." tag prefix. The static block reads boolean fields of android.util.Log by reflection
 * and sets two flags. isLoggable maps a level to one of three flags. The write methods do not
 * check these flags themselves, so callers guard each call with isLoggable.
 */
package com.huawei.android.ds.contact.util;

import android.os.SystemProperties;
import android.util.Log;

public final class HiSyncLog {
  private static boolean defaultEnabled = true;
  private static boolean flowEnabled = false;
  private static boolean hwEnabled = false;

  static {
    flowEnabled = SystemProperties.getBoolean("ro.debuggable", false);
    try {
      Class<?> cls = Class.forName("android.util.Log");
      // getBoolean(null) reads a static field; getField throws when the field does not exist,
      // which sends control to the catch below.
      boolean hwLog = cls.getField("HWLog").getBoolean(null);
      boolean hwModuleLog = cls.getField("HWModuleLog").getBoolean(null);
      if (hwLog || (hwModuleLog && Log.isLoggable("hisync", 3))) {
        hwEnabled = true;
      }
    }
    catch (Exception localException) {
      Log.i("hisync", "HWLog Exception: ", localException);
      // Any reflection failure, such as a missing field, turns debug-level logging on rather than
      // off.
      hwEnabled = true;
    }
    // Assigns flowEnabled on both of its paths. Example: HWINFO false, HWModuleLog true and
    // "hisync" loggable at INFO (4) give true; a missing field gives true through the catch.
    try {
      Class<?> cls = Class.forName("android.util.Log");
      boolean flow = cls.getField("HWModuleLog").getBoolean(null);
      flow = cls.getField("HWINFO").getBoolean(null) || (flow && Log.isLoggable("hisync", 4));
      flowEnabled = flow;
    }
    catch (Exception localException) {
      Log.i("hisync", "HWFLOW Exception: ", localException);
      flowEnabled = true;
    }
  }

  /**
   * Levels follow android.util.Log: INFO (4) reads flowEnabled, DEBUG (3) and VERBOSE (2) read
   * hwEnabled, and any other level, such as WARN (5) or ERROR (6), reads defaultEnabled, which
   * stays true.
   */
  public static boolean isLoggable(int logLevel) {
    if (4 == logLevel) {
      return flowEnabled;
    }
    if (3 != logLevel) {
      if (2 != logLevel) {
        return defaultEnabled;
      }
    }
    return hwEnabled;
  }

  public static void info(String tag, String msg) {
    // A null tag drops the message without any output; otherwise "SettingManager", for example,
    // logs as "hisync.SettingManager".
    if (tag != null) {
      Log.i("hisync." + tag, msg);
    }
  }

  public static void debug(String tag, String msg) {
    if (tag != null) {
      Log.d("hisync." + tag, msg);
    }
  }

  public static void debug(String tag, String msg, Throwable tr) {
    if (tag != null) {
      Log.d("hisync." + tag, msg, tr);
    }
  }

  public static void warn(String tag, String msg) {
    if (tag != null) {
      Log.w("hisync." + tag, msg);
    }
  }

  public static void error(String tag, String msg) {
    if (tag != null) {
      Log.e("hisync." + tag, msg);
    }
  }

  public static void error(String tag, String msg, Throwable tr) {
    if (tag != null) {
      Log.e("hisync." + tag, msg, tr);
    }
  }

  /** error(tag, msg) under the name the contact library calls. */
  public static void logError(String tag, String msg) {
    error(tag, msg);
  }

  public static void logThrowable(String tag, String msg, Throwable tr) {
    error(tag, msg, tr);
  }
}
