package com.huawei.android.hicloud.sync.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hicloud.util.HiSyncLog;

import java.lang.reflect.Method;

public final class EmuiVersionChecker
{
  /**
   * Checks run in order 1, 2, 3 on the lower-cased property. Only version 3 counts as supported.
   * An empty or unreadable property falls through to the class probe.
   */
  public static boolean isEmuiSupported(Context paramContext)
  {
    String str = getSystemProperty(paramContext, "ro.build.version.emui");
    if (!TextUtils.isEmpty(str))
      str = str.toLowerCase();
    boolean bool;
    if ((!TextUtils.isEmpty(str)) && (str.matches("(?s).*emotionui[_ ]1(?!\\d).*")))
      bool = false;
    else if ((!TextUtils.isEmpty(str)) && ((str.contains("emotionui_2")) || (str.contains("emotionui 2"))))
      bool = false;
    else if ((!TextUtils.isEmpty(str)) && ((str.contains("emotionui_3")) || (str.contains("emotionui 3"))))
      bool = true;
    else
    {
      // Unknown version string: detect EMUI by the presence of its framework class
      HiSyncLog.debug("Constant", "emuiVersion = " + str);
      bool = isClassAvailable("com.huawei.android.app.ActionBarEx");
    }
    return bool;
  }

  /**
   * Class.forName also initializes the class. Only ClassNotFoundException is caught, so linkage
   * errors propagate.
   */
  private static boolean isClassAvailable(String paramString)
  {
    boolean bool = true;
    try
    {
      Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      bool = false;
    }
    return bool;
  }

  /**
   * SystemProperties is a hidden framework class, so it is reached by reflection. Any failure
   * yields "" and never null.
   */
  private static String getSystemProperty(Context paramContext, String paramString)
  {
    String str;
    try
    {
      Class localClass = paramContext.getClassLoader().loadClass("android.os.SystemProperties");
      Class[] arrayOfClass = new Class[1];
      arrayOfClass[0] = String.class;
      Method localMethod = localClass.getMethod("get", arrayOfClass);
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramString;
      // get is static, so the receiver passed to invoke is ignored.
      str = (String)localMethod.invoke(localClass, arrayOfObject);
    }
    catch (Exception localException)
    {
      if (HiSyncLog.isLoggable(6))
        HiSyncLog.error("Constant", "[getStringFromSystemProperties] catch Exception ,  exception content:" + localException.toString());
      str = "";
    }
    return str;
  }
}
