/*
 * Static entry point that forwards pay requests to the CloudPayManager singleton; until initialize
 * runs, protocol is null and both start methods do nothing.
 */
package com.huawei.android.hicloud.icloudpay;

import android.content.Context;

public final class CloudPayFacade
{
  static ICloudPayProtocol protocol = null;

  public static synchronized void initialize(Context paramContext)
  {
    protocol = CloudPayManager.getInstance();
    if (protocol != null)
      protocol.setContext(paramContext);
  }

  public static void startPayWithInfo()
  {
    if (protocol != null)
      protocol.startPayWithInfo();
  }

  public static void startCloudPay()
  {
    if (protocol != null)
      protocol.startCloudPay();
  }
}
