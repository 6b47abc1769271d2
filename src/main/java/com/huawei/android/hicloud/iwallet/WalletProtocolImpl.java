/*
 * Singleton that opens the Hcoin screen and fetches the user's Hcoin balance. loginAndQueryHcoin
 * first exchanges an access token, and the callback then queries the wallet. The answer arrives in
 * onQueryResult, which reports to the Handler given to initialize, so initialize must run before a
 * query is started.
 */
package com.huawei.android.hicloud.iwallet;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.walletapi.logic.IQueryCallback;
import com.huawei.walletapi.logic.ResponseResult;
import com.huawei.walletapi.logic.WalletManager;

public final class WalletProtocolImpl
  implements IWalletProtocol, IQueryCallback
{
  /**
   * Package-visible so that AccessTokenCallback can pass it as the query callback.
   */
  static WalletProtocolImpl instance = null;
  Activity activity;
  private Handler handler;

  private WalletProtocolImpl()
  {
  }

  public static WalletProtocolImpl getInstance()
  {
    if (instance == null)
      instance = new WalletProtocolImpl();
    return instance;
  }

  @Override
  public final void initialize(Activity activity, Handler handler)
  {
    this.activity = activity;
    this.handler = handler;
  }

  @Override
  public final void openHcoinCenter()
  {
    WalletManager.getInstance().startHcoinActivity(this.activity);
  }

  @Override
  public final void loginAndQueryHcoin()
  {
    CloudAccountManager.exchangeAccessToken(this.activity, new AccessTokenCallback(this));
  }

  @Override
  public final void onQueryResult(ResponseResult result)
  {
    String returnCode = result.getReturnCode();
    float hCoin;
    if ("0".equals(returnCode))
    {
      hCoin = result.gethCoin();
      Message successMessage = this.handler.obtainMessage();
      // Success posts what 100 with the balance formatted to two decimals in the default locale;
      // for example, 12.5 becomes "12.50".
      successMessage.obj = String.format("%.2f", new Object[] { Float.valueOf(hCoin) });
      successMessage.what = 100;
      this.handler.sendMessage(successMessage);
      return;
    }
    // A return code of -6 and every other non-zero code both post what 101 with no payload; only
    // the log text differs.
    if ("-6".equals(returnCode))
    {
      Message tokenErrorMessage = this.handler.obtainMessage();
      tokenErrorMessage.what = 101;
      this.handler.sendMessage(tokenErrorMessage);
      HiSyncLog.error("WalletProtocol", "get hcoin QUERY_ERROR_TOKEN");
      return;
    }
    Message failMessage = this.handler.obtainMessage();
    failMessage.what = 101;
    this.handler.sendMessage(failMessage);
    HiSyncLog.error("WalletProtocol", "get hcoin MSG_GET_HCOIN_FAIL, returnCode=" + returnCode);
  }
}
