package com.huawei.android.hicloud.iwallet;

import android.os.Bundle;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.cloudservice.opensdk.OutReturn;
import com.huawei.cloudservice.opensdk.ResReqHandler;
import com.huawei.walletapi.logic.QueryParams;
import com.huawei.walletapi.logic.WalletManager;

/**
 * Receives the access-token exchange result and turns it into a wallet query.
 */
final class AccessTokenCallback extends ResReqHandler
{
  final WalletProtocolImpl owner;

  AccessTokenCallback(WalletProtocolImpl paramWalletProtocolImpl)
  {
    this.owner = paramWalletProtocolImpl;
  }

  @Override
  public final void onComplete(Bundle paramBundle)
  {
    // On failure the return code is only logged and no message reaches the handler, so UI waiting
    // on 100/101 gets nothing.
    if (OutReturn.isRequestSuccess(paramBundle))
    {
      String str1 = OutReturn.getAccessToken(paramBundle);
      AccountInfo2 localAccountInfo = AccountInfo2.getInstance(this.owner.activity);
      QueryParams localQueryParams = new QueryParams(null, null, null, this.owner.activity);
      localQueryParams.setAccessToken(str1);
      localQueryParams.setAccountId(localAccountInfo.getUserId());
      localQueryParams.setUserId("YOUR_WALLET_USER_ID");
      // Results go to the shared WalletProtocolImpl's onQueryResult, which posts them to its
      // handler.
      WalletManager.getInstance().queryWalletInfo(localQueryParams, WalletProtocolImpl.instance);
      return;
    }
    HiSyncLog.error("WalletProtocol", "get at fail ret_code=" + OutReturn.getRetCode(paramBundle));
  }
}
