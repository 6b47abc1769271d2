/*
 * Receives the result of the SDK's initial request. On success it starts the token fetch on the
 * owning manager's strategy, using the flags captured at construction; failures are only logged.
 */
package com.huawei.android.hicloud.common.account;

import android.os.Bundle;

import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class InitialRequestHandler implements CloudRequestHandler {
    final HiSyncAccountManager outer;
    private final boolean needAuth;
    private final boolean isUniversal;
    private final boolean popLogin;
    private final boolean checkSimStatus;

    InitialRequestHandler(HiSyncAccountManager outer, boolean needAuth, boolean isUniversal, boolean popLogin, boolean checkSimStatus) {
        this.outer = outer;
        this.needAuth = needAuth;
        this.isUniversal = isUniversal;
        this.popLogin = popLogin;
        this.checkSimStatus = checkSimStatus;
    }

    @Override
    public final void onFinish(Bundle bundle) {
        // A null bundle is treated as no result: no token fetch starts and nothing is logged.
        if (bundle != null) {
            HiSyncAccountManager manager = this.outer;
            // The application context of the manager's context is passed, not that context itself.
            manager.strategy.getAuthToken(manager.context.getApplicationContext(), needAuth, isUniversal, popLogin);
        }
    }

    @Override
    public final void onError(ErrorStatus errorStatus) {
        HiSyncLog.error("HiSyncAccount", "hwid initial onError, ErrorCode: " + errorStatus.getErrorCode() + ", ErrorReason: " + errorStatus.getErrorReason());
    }
}
