/*
 * Gives access to three SharedPreferences files. The settings and no-clear files are cached in
 * static fields. The ds_preferences file is fetched on each call, for reading and writing
 * booleans. Setting the "sync_contact" key also sends an in-app local broadcast.
 */
package com.huawei.android.hicloud.hisync.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

public final class SettingManager
{
  private static SharedPreferences noClearPrefs;
  private static SharedPreferences settingPrefs;

  /**
   * The first context passed opens and caches the file. Later calls return that cached object
   * whatever context they pass.
   */
  public static SharedPreferences getSettingPrefs(Context paramContext)
  {
    if (settingPrefs == null)
      settingPrefs = paramContext.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
    return settingPrefs;
  }

  public static SharedPreferences getNoClearPrefs(Context paramContext)
  {
    if (noClearPrefs == null)
      noClearPrefs = paramContext.getSharedPreferences("no_clear_cfg", 0);
    return noClearPrefs;
  }

  public static boolean setBooleanValue(Context paramContext, String paramString, boolean paramBoolean)
  {
    // The key is checked before the context. Either being null returns false without writing.
    if (paramString == null)
    {
      if (HiSyncLog.isLoggable(Log.WARN))
        HiSyncLog.warn("SettingManager", "setValue tocom.huawei.android.ds_preferences failed, cause: input parameter illegal.");
      return false;
    }
    if (paramContext == null)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("SettingManager", "setValue tocom.huawei.android.ds_preferences failed, context is null.");
      return false;
    }
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("com.huawei.android.ds_preferences", 0).edit();
    localEditor.putBoolean(paramString, paramBoolean);
    // commit writes synchronously, so readers see the value before this method returns.
    localEditor.commit();
    // Only this key triggers the broadcast. It is sent after the commit, so receivers can read the
    // new value.
    if (paramString.equals("sync_contact"))
    {
      Intent localIntent = new Intent("com.huawei.android.hilcoud.intent.contact_syncswitch_changed");
      android.support.v4.content.LocalBroadcastManager.getInstance(paramContext).sendBroadcast(localIntent);
    }
    return true;
  }

  public static boolean getBooleanValue(Context paramContext, String paramString)
  {
    if (paramContext == null)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("SettingManager", "getValue tocom.huawei.android.ds_preferences failed, context is null.");
      return false;
    }
    // A missing key reads as false, the same as a null context.
    return paramContext.getSharedPreferences("com.huawei.android.ds_preferences", 0).getBoolean(paramString, false);
  }

  public static boolean[] getBooleanValues(Context paramContext, String[] paramArrayOfString, boolean[] paramArrayOfBoolean)
  {
    // A null context throws here, unlike the single-value getter.
    if (paramContext == null)
      throw new IllegalArgumentException("ctx is null");
    SharedPreferences localSharedPreferences = paramContext.getApplicationContext().getSharedPreferences("com.huawei.android.ds_preferences", 0);
    boolean[] arrayOfBoolean = new boolean[paramArrayOfString.length];
    // Results line up with keys by index. Defaults must be at least as long as keys, or the loop
    // throws. With keys {"a","b"}, defaults {true,false} and only "b" stored as true, the result
    // is {true,true}.
    for (int i = 0; i < paramArrayOfString.length; i++)
      arrayOfBoolean[i] = localSharedPreferences.getBoolean(paramArrayOfString[i], paramArrayOfBoolean[i]);
    return arrayOfBoolean;
  }
}
