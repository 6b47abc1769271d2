/*
 * Static entry point for the wallet features that forwards each call to the WalletProtocolImpl
 * singleton; until initialize stores that singleton, openHcoinCenter and loginAndQueryHcoin do
 * nothing.
 */
package com.huawei.android.hicloud.iwallet;

import android.app.Activity;
import android.os.Handler;

public final class WalletFacade
{
  static IWalletProtocol protocol = null;

  public static void initialize(Activity paramActivity, Handler paramHandler)
  {
    protocol = WalletProtocolImpl.getInstance();
    if (protocol != null)
      protocol.initialize(paramActivity, paramHandler);
  }

  public static void openHcoinCenter()
  {
    if (protocol != null)
      protocol.openHcoinCenter();
  }

  public static void loginAndQueryHcoin()
  {
    if (protocol != null)
      protocol.loginAndQueryHcoin();
  }
}
