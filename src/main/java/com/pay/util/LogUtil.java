/*
 * Static pass-throughs to android.util.Log: log and info both write at INFO level, and debug
 * writes at DEBUG; there are no instances.
 */
package com.pay.util;

import android.util.Log;

public final class LogUtil
{
  private LogUtil()
  {
  }

  public static void log(String tag, String msg)
  {
    Log.i(tag, msg);
  }

  public static void info(String tag, String msg)
  {
    Log.i(tag, msg);
  }

  public static void debug(String tag, String msg)
  {
    Log.d(tag, msg);
  }
}
