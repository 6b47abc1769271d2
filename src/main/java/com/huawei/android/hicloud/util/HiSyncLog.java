/*
 * Gates Android logging behind per-level flags computed once when the class loads, then writes
 * enabled messages with the tag prefixed by "hisync.". The static block reads boolean fields of
 * android.util.Log by reflection, and if that lookup throws, the affected level falls back to
 * enabled. Every writer drops messages whose tag is null.
 */
package com.huawei.android.hicloud.util;

import android.os.SystemProperties;
import android.util.Log;

public final class HiSyncLog {
  private static boolean defaultLoggable = true;
  private static boolean debugLoggable = false;
  private static boolean infoLoggable = false;

  static {
    infoLoggable = SystemProperties.getBoolean("ro.debuggable", false);

    try {
      Class clazz = Class.forName("android.util.Log");
      // Debug and verbose output is on when HWLog is true, or when HWModuleLog is true and the
      // system log level for the "hisync" tag allows DEBUG.
      boolean hwFlag = clazz.getField("HWLog").getBoolean(null);
      boolean moduleFlag = clazz.getField("HWModuleLog").getBoolean(null);
      debugLoggable = hwFlag || (moduleFlag && Log.isLoggable("hisync", Log.DEBUG));
    } catch (Exception e) {
      Log.i("hisync", "HWLog Exception: ", e);
      debugLoggable = true;
    }
    try {
      Class clazz = Class.forName("android.util.Log");
      boolean flag = clazz.getField("HWModuleLog").getBoolean(null);
      // Info output is decided here the same way from HWINFO and the INFO level, and both branches
      // replace the value read from ro.debuggable above.
      if (clazz.getField("HWINFO").getBoolean(null) || (flag && Log.isLoggable("hisync", Log.INFO))) {
        infoLoggable = true;
      } else {
        infoLoggable = false;
      }
    } catch (Exception e) {
      Log.i("hisync", "HWFLOW Exception: ", e);
      infoLoggable = true;
    }
  }

  /**
   * INFO uses the info flag, DEBUG and VERBOSE share the debug flag, and every other level, such
   * as WARN and ERROR, uses defaultLoggable, which nothing here changes from true.
   */
  public static boolean isLoggable(int level) {
    if (Log.INFO == level) {
      return infoLoggable;
    }
    if ((Log.DEBUG == level) || (Log.VERBOSE == level)) {
      return debugLoggable;
    }
    return defaultLoggable;
  }

  public static void info(String tag, String msg) {
    if (tag == null) return;
    if (isLoggable(Log.INFO)) {
      Log.i("hisync." + tag, msg);
    }
  }

  public static void debug(String tag, String msg) {
    if (tag == null) return;
    if (isLoggable(Log.DEBUG)) {
      Log.d("hisync." + tag, msg);
    }
  }

  public static void debug(String tag, String msg, Throwable tr) {
    if (tag == null) return;
    if (isLoggable(Log.DEBUG)) {
      Log.d("hisync." + tag, msg, tr);
    }
  }

  public static void verbose(String tag, String msg) {
    if (tag == null) return;
    if (isLoggable(Log.VERBOSE)) {
      Log.v("hisync." + tag, msg);
    }
  }

  public static void warn(String tag, String msg) {
    if (tag == null) return;
    if (isLoggable(Log.WARN)) {
      Log.w("hisync." + tag, msg);
    }
  }

  public static void warn(String tag, String msg, Throwable tr) {
    if (tag == null) return;
    if (isLoggable(Log.WARN)) {
      Log.w("hisync." + tag, msg, tr);
    }
  }

  public static void error(String tag, String msg) {
    if (tag == null) return;
    if (isLoggable(Log.ERROR)) {
      Log.e("hisync." + tag, msg);
    }
  }

  public static void error(String tag, String msg, Throwable tr) {
    if (tag == null) return;
    if (isLoggable(Log.ERROR)) {
      Log.e("hisync." + tag, msg, tr);
    }
  }

  public static void info(String tag, String msg, Throwable tr) {
    if (tag == null) return;
    if (isLoggable(Log.INFO)) {
      Log.i("hisync." + tag, msg, tr);
    }
  }

  /**
   * Short aliases that forward to info, debug and error under the same gating.
   */
  public static void i(String tag, String msg) {
    info(tag, msg);
  }

  public static void d(String tag, String msg) {
    debug(tag, msg);
  }

  public static void e(String tag, String msg) {
    error(tag, msg);
  }
}
