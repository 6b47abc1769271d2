/*
 * Receives the result of the access-token exchange that WalletProtocolImpl.loginAndQueryHcoin
 * starts. On success it builds QueryParams from the token and the account's user id, then starts a
 * wallet query whose answer goes to the shared WalletProtocolImpl instance. On failure it only
 * logs the return code.
 */
package com.huawei.android.hicloud.iwallet;

import android.os.Bundle;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.cloudservice.opensdk.OutReturn;
import com.huawei.cloudservice.opensdk.ResReqHandler;
import com.huawei.walletapi.logic.QueryParams;
import com.huawei.walletapi.logic.WalletManager;

final class AccessTokenCallback extends ResReqHandler
{
  final WalletProtocolImpl owner;

  AccessTokenCallback(WalletProtocolImpl owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onComplete(Bundle result)
  {
    if (OutReturn.isRequestSuccess(result))
    {
      String accessToken = OutReturn.getAccessToken(result);
      AccountInfo2 accountInfo = AccountInfo2.getInstance(this.owner.activity);
      QueryParams queryParams = new QueryParams(null, null, null, this.owner.activity);
      queryParams.setAccessToken(accessToken);
      queryParams.setAccountId(accountInfo.getUserId());
      queryParams.setUserId("YOUR_WALLET_USER_ID");
      WalletManager.getInstance().queryWalletInfo(queryParams, WalletProtocolImpl.instance);
      return;
    }
    // No wallet query is made on failure, so the handler passed to WalletProtocolImpl receives no
    // message for this attempt.
    HiSyncLog.error("WalletProtocol", "get at fail ret_code=" + OutReturn.getRetCode(result));
  }
}
