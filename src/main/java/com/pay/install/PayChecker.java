/*
 * Detects which of two known pay packages is installed and usable, by checking that the package
 * exists and declares one specific pay service class. getInstalledPayType tries the first package
 * before the second, and the shared instance comes from PayCheckerHolder.
 */
package com.pay.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.pay.util.LogUtil;

public class PayChecker
{
  private static final String tag = PayChecker.class.getSimpleName();
  public boolean available = false;

  private PayChecker()
  {
  }

  PayChecker(byte marker)
  {
    this();
  }

  public static int getInstalledPayType(Context context)
  {
    // Result is 1 for the first package, 2 for the second and -1 when neither passes; the first
    // wins when both pass.
    int type = -1;
    if (isPayPackageValid(context, "com.huawei.wallet"))
      type = 1;
    else if (isPayPackageValid(context, "com.huawei.android.hwpay"))
      type = 2;
    return type;
  }

  public static PayChecker getInstance()
  {
    return PayCheckerHolder.instance;
  }

  private static boolean isPayPackageValid(Context context, String packageName)
  {
    boolean valid = true;
    // This only logs; a null context then throws on getPackageManager, which the catch turns into
    // false.
    if ((context == null) || (TextUtils.isEmpty(packageName)))
      LogUtil.info(tag, "context is null or packageName is null." + packageName);
    found:
    {
      try
      {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
        if (packageInfo != null)
        {
          LogUtil.info(tag, "package " + packageName + " is exist");
          ServiceInfo[] services = packageInfo.services;
          // The service list must hold at least two entries, so a package declaring just one
          // service is rejected even if that one is the pay service.
          if ((services != null) && (services.length > 1))
          {
            for (ServiceInfo service : services)
            {
              if ("com.huawei.android.hwpay.service.HuaweiPayService".equals(service.name))
              {
                LogUtil.info(tag, "package service name is " + service.name);
                // Breaking out of the labelled block skips every assignment of false, so valid
                // stays true.
                break found;
              }
            }
            valid = false;
          }
          else
          {
            valid = false;
          }
        }
        else
        {
          valid = false;
        }
      }
      catch (Exception e)
      {
        valid = false;
      }
    }
    LogUtil.info(tag, "the package " + packageName + "is::" + valid);
    return valid;
  }
}
