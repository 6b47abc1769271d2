/*
 * Handles the SDK's reply to a logout request: success needs no action, and two error codes are
 * turned into calls on the strategy's auth callback.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class LogoutRequestHandler implements CloudRequestHandler {
    final HwIdAccountStrategy strategy;

    LogoutRequestHandler(HwIdAccountStrategy outer) {
        this.strategy = outer;
    }

    /**
     * Nothing happens on success; the logout result is acted on only through onError.
     */
    @Override
    public final void onFinish(Bundle bundle) {
    }

    @Override
    public final void onError(ErrorStatus errorStatus) {
        // A null status is ignored.
        if (errorStatus != null) {
            int errorCode = errorStatus.getErrorCode();
            // Error code 20 is reported as a logout through HiSyncAccountManager, using the
            // strategy's current callback.
            if (20 == errorCode) {
                HwIdAccountStrategy hwIdAccountStrategy = this.strategy;
                AuthAccountCallback authAccountCallback = hwIdAccountStrategy.authCallback;
                Context context = hwIdAccountStrategy.context;
                HiSyncAccountManager.notifyLogout(authAccountCallback);
            }
            // Error code 12 asks the callback to retry, and is skipped when no callback is set.
            if (12 == errorCode) {
                HwIdAccountStrategy hwIdAccountStrategy = this.strategy;
                AuthAccountCallback authAccountCallback = hwIdAccountStrategy.authCallback;
                Context context = hwIdAccountStrategy.context;
                if (authAccountCallback != null) {
                    authAccountCallback.onAuthRetry();
                }
            }
        }
    }
}
