/*
 * Receives the account chosen during sign-in, stores its handle in the strategy's static field and
 * turns its name and token into a saved account record. The name and token are copied into the
 * strategy before they are checked. When account info is present, onAccountReady runs in the
 * finally block whatever the outcome. It gets the result of withAuthAccount on success, or the
 * empty Bundle created up front on failure.
 */
package com.huawei.android.hicloud.common.account;

import android.accounts.AuthenticatorException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.cloudservice.CloudAccount;

import com.huawei.android.hicloud.common.sdk.account.BaseAppCallBackHandler;
import com.huawei.android.util.HiSyncLog;

final class AccountAuthCallbackHandler extends BaseAppCallBackHandler {
	final HwIdAccountStrategy strategy;

	AccountAuthCallbackHandler(HwIdAccountStrategy hwidaccountstrategy) {
		strategy = hwidaccountstrategy;
	}

	@Override
	public final void onAccountHandle(CloudAccount resultHandle) {
		// The handle is kept in the static field so that requestUserInfo and invalidateAuthToken
		// reuse it instead of looking it up by user ID.
		HwIdAccountStrategy.sAccountHandle = resultHandle;
		Bundle bundle = HwIdAccountStrategy.sAccountHandle.getAccountInfo();
		Bundle newBundle = new Bundle();
		// With no account info nothing is stored and onAccountReady is not called, so the callback
		// gets no result from this path.
		if (bundle == null) {
			if (HiSyncLog.isLoggable(Log.VERBOSE)) {
				HiSyncLog.verbose("HiSyncAccountForHwId", "bundle is null");
			}
		} else {
			String accountName = bundle.getString("accountName");
			strategy.accountName = accountName;
			String authToken = HwIdAccountStrategy.sAccountHandle.getAuthToken();
			strategy.authToken = authToken;
			try {
				// An empty token or name clears authSuccess and throws, so onAuthAccountFailed fires
				// through the catch below.
				if (TextUtils.isEmpty(strategy.authToken) || TextUtils.isEmpty(strategy.accountName)) {
					strategy.authSuccess = false;
					throw new AuthenticatorException("auth failed.");
				}
					// The token is added to the info Bundle so that withAuthAccount builds the
					// saved record from the name, the token and the remaining info together.
					bundle.putString("authtoken", strategy.authToken);
					newBundle = HiSyncAccountManager.withAuthAccount(bundle);
					String hwIdToken = strategy.authToken;
					AccountInfo2.saveAccount(newBundle, strategy.appContext);
					strategy.authSuccess = true;
			} catch (AuthenticatorException e) {
				if (strategy.callback != null) {
					strategy.callback.onAuthAccountFailed(new android.accounts.OperationCanceledException(e.getMessage()));
				}
				if (HiSyncLog.isLoggable(Log.ERROR)) {
					HiSyncLog.error("HiSyncAccountForHwId", "AuthenticatorException / " + e.toString());
				}
			} finally {
				// Runs after both success and failure; after a failure newBundle is still the
				// empty Bundle created before the check.
				HiSyncAccountManager.onAccountReady(newBundle, strategy.callback, strategy.appContext);
			}
		}
	}
}
