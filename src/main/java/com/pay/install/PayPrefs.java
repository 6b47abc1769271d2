/*
 * Reads an int from the app-private preferences file, returning -10 when the key is absent.
 */
package com.pay.install;

import android.content.Context;

public class PayPrefs
{
  public static final String tag = PayPrefs.class.getSimpleName();

  public static int getPrefInt(Context context, String key)
  {
    return context.getSharedPreferences("initHuaweiPaySdk", 0).getInt(key, -10);
  }
}
