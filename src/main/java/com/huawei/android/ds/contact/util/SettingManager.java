/*
 * Reads and writes boolean flags in the private SharedPreferences file
 * "com.huawei.android.ds_preferences", one at a time or as parallel arrays of keys and values. A
 * null context gives a null or false result instead of an exception.
 */
package com.huawei.android.ds.contact.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SettingManager {
  /**
   * keys[i] is read with defaults[i] as its fallback, so defaults must be at least as long as
   * keys. A null context returns null without logging.
   */
  public static boolean[] getBooleans(Context context, String[] keys,
          boolean[] defaults) {
    if (context != null) {
      SharedPreferences prefs = context.getSharedPreferences(
              "com.huawei.android.ds_preferences", 0);
      boolean[] value = new boolean[keys.length];
      int i = 0;
      while (i < keys.length) {
        value[i] = prefs.getBoolean(keys[i], defaults[i]);
        i += 1;
      }
      return value;
    }
    return null;
  }

  /**
   * Returns false both when the key is unset and when the context is null, so callers cannot tell
   * these two cases apart.
   */
  public static boolean getBoolean2(Context context, String key) {
    boolean result = false;
    if (context == null) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog
                .error("SettingManager",
                        "getValue tocom.huawei.android.ds_preferences failed, context is null.");
      }
    } else {
      result = context.getSharedPreferences("com.huawei.android.ds_preferences",
              0).getBoolean(key, false);
    }
    return result;
  }

  public static boolean setBooleans(Context context, String[] keys,
          boolean[] values) {
    boolean result = false;
    // Null or empty arrays log a warning and return false. values must hold at least keys.length
    // entries, because values[i] is read for each key.
    if ((keys != null) && (keys.length != 0) && (values != null)
            && (values.length != 0)) {
      if (context != null) {
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences("com.huawei.android.ds_preferences", Context.MODE_PRIVATE)
                .edit();
        int i = 0;
        while (i < keys.length) {
          editor.putBoolean(keys[i], values[i]);
          i += 1;
        }
        // All puts are written together in one synchronous commit before true is returned.
        editor.commit();
        result = true;
      } else {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog
                  .error("SettingManager",
                          "setValue tocom.huawei.android.ds_preferences failed, context is null.");
        }
      }
    } else if (HiSyncLog.isLoggable(Log.WARN)) {
      HiSyncLog
              .warn("SettingManager",
                      "setValue tocom.huawei.android.ds_preferences failed, cause: input parameter illegal.");
    }
    return result;
  }
}
