/*
 * Receives the outcome of the logout started by HwIdAccountStrategy.logout; success needs no
 * action, and errors are mapped onto the strategy's callback.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class LogoutErrorHandler implements CloudRequestHandler {
	final HwIdAccountStrategy owner;

	LogoutErrorHandler(HwIdAccountStrategy hwidaccountstrategy) {
		owner = hwidaccountstrategy;
	}

	@Override
	public final void onFinish(Bundle bundle) {
	}

	@Override
	public final void onError(ErrorStatus errorStatus) {
		// A null status does nothing. Code 20 goes to notifyCallback and code 12 to
		// onAuthAccountFailed. Other codes are ignored.
		if (errorStatus != null) {
			int i = errorStatus.getErrorCode();
			if (20 == i) {
				AuthAccountCallback accountCallback = owner.callback;
				Context context = owner.appContext;
				// This is the same call logout makes when no user ID is saved, so code 20 ends the
				// logout the same way.
				HiSyncAccountManager.notifyCallback(accountCallback);
			}
			if (12 == i) {
				AuthAccountCallback accountCallback1 = owner.callback;
				Context context1 = owner.appContext;
				if (accountCallback1 != null) {
					// The failure carries a fixed message, not the SDK's error reason.
					accountCallback1.onAuthAccountFailed(new android.accounts.OperationCanceledException("logout failed"));
				}
			}
		}
	}
}
