/*
 * Runs when the SDK hands over the signed-in account. The account is kept in a static field, and
 * its token and name are copied onto the shared strategy. The account bundle is then saved before
 * the strategy's callback is told the outcome.
 */
package com.huawei.android.hicloud.common.account;

import android.accounts.AuthenticatorException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.cloudservice.CloudAccount;

/**
 * Turns the account returned by the SDK into stored account data. It sets authSuccess and always
 * ends in notifyLoginResult.
 */
final class HwIdLoginCallback extends AccountCallbackBase {
    final HwIdAccountStrategy strategy;

    HwIdLoginCallback(HwIdAccountStrategy hwIdAccountStrategy) {
        this.strategy = hwIdAccountStrategy;
    }

    @Override
    public final void onAccountReady(CloudAccount cloudAccount) {
        // Kept in a static field on HwIdAccountStrategy, so the latest account replaces any
        // earlier one for every strategy instance.
        HwIdAccountStrategy.sAccountHandle = cloudAccount;
        Bundle accountInfo = HwIdAccountStrategy.sAccountHandle.getAccountInfo();
        // Starts empty, so a failed check reaches notifyLoginResult with an empty bundle rather
        // than account data.
        Bundle bundle = new Bundle();
        if (accountInfo != null) {
            this.strategy.accountName = accountInfo.getString("accountName");
            this.strategy.authToken = HwIdAccountStrategy.sAccountHandle.getAuthToken();
            String loginUserName = HwIdAccountStrategy.sAccountHandle.getAccountInfo().getString("loginUserName");
            AccountLoginManager.getInstance().setLoginUserName(loginUserName, this.strategy.appContext);
            try {
                // An empty token or account name is sent to the catch block by throwing, which
                // leaves authSuccess false.
                if (TextUtils.isEmpty(this.strategy.authToken) || TextUtils.isEmpty(this.strategy.accountName)) {
                    this.strategy.authSuccess = false;
                    throw new AuthenticatorException("auth failed.");
                }
                accountInfo.putString("authtoken", this.strategy.authToken);
                accountInfo.putString("loginUserName", loginUserName);
                // The clone carries the token, the user name and an extra authAccount key holding
                // the account name; that copy is what gets saved and reported.
                bundle = (Bundle) accountInfo.clone();
                bundle.putString("authAccount", accountInfo.getString("accountName"));
                AccountInfo2.saveAccountFromBundle(bundle, this.strategy.appContext);
                this.strategy.authSuccess = true;
            } catch (AuthenticatorException e) {
                if (this.strategy.callback != null) {
                    this.strategy.callback.onAuthLogout();
                }
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("HiSyncAccountForHwId", "AuthenticatorException / " + e.toString());
                }
            } finally {
                HiSyncAccountManager.notifyLoginResult(bundle, this.strategy.callback, this.strategy.appContext);
            }
        } else if (HiSyncLog.isLoggable(Log.VERBOSE)) {
            HiSyncLog.verbose("HiSyncAccountForHwId", "bundle is null");
        }
    }
}
