/*
 * Decides whether the device runs a supported EMUI release by reading the system property
 * ro.build.version.emui through reflection. Known version prefixes decide the answer directly: 1
 * and 2 give false, and 3 gives true. Any other or missing value falls back to checking whether a
 * framework class can be loaded.
 */
package com.huawei.android.hicloud.sync.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.util.HiSyncLog;

import java.lang.reflect.Method;

public final class EmuiVersionChecker
{
  public static boolean isEmuiSupported(Context context)
  {
    String emuiVersion = getSystemProperty(context, "ro.build.version.emui");
    if (!TextUtils.isEmpty(emuiVersion))
      emuiVersion = emuiVersion.toLowerCase();
    boolean supported;
    // The lookahead rejects a digit after the 1, so "emotionui_1.6" is refused here while
    // "emotionui_10" falls through. The contains checks below have no such guard, so
    // "emotionui_20" counts as version 2.
    if ((!TextUtils.isEmpty(emuiVersion)) && (emuiVersion.matches("(?s).*emotionui[_ ]1(?!\\d).*")))
      supported = false;
    else if ((!TextUtils.isEmpty(emuiVersion)) && ((emuiVersion.contains("emotionui_2")) || (emuiVersion.contains("emotionui 2"))))
      supported = false;
    else if ((!TextUtils.isEmpty(emuiVersion)) && ((emuiVersion.contains("emotionui_3")) || (emuiVersion.contains("emotionui 3"))))
      supported = true;
    else
    {
      // Unknown version string: detect EMUI by the presence of its framework class
      HiSyncLog.debug("Constant", "emuiVersion = " + emuiVersion);
      supported = isClassAvailable("com.huawei.android.app.ActionBarEx");
    }
    return supported;
  }

  private static boolean isClassAvailable(String className)
  {
    boolean available = true;
    try
    {
      Class.forName(className);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      available = false;
    }
    return available;
  }

  private static String getSystemProperty(Context context, String key)
  {
    String value;
    try
    {
      Class localClass = context.getClassLoader().loadClass("android.os.SystemProperties");
      Class[] arrayOfClass = new Class[1];
      arrayOfClass[0] = String.class;
      Method localMethod = localClass.getMethod("get", arrayOfClass);
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = key;
      // SystemProperties.get is static, so the class object passed as receiver is ignored. Any
      // reflection failure is logged and turned into an empty string, which sends the caller to
      // the class check.
      value = (String)localMethod.invoke(localClass, arrayOfObject);
    }
    catch (Exception localException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("Constant", "[getStringFromSystemProperties] catch Exception ,  exception content:" + localException.toString());
      value = "";
    }
    return value;
  }
}
