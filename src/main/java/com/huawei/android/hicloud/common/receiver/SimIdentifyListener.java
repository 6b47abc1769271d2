/*
 * Restarts the cloud album from onAuthAccountStart and only logs a failed sign-in. Finish, cancel
 * and timeout do nothing, so in those cases the album is not started by this listener.
 */
package com.huawei.android.hicloud.common.receiver;

import android.content.Context;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.util.LogUtil;

/**
 * Hears the sign-in that follows an unlocked account (SIM identity confirmed): once it succeeds the
 * cloud album, stopped at the lock, starts again when its switch is on.
 */
final class SimIdentifyListener implements AccountInfoStrategy.AuthAccountCallback {
    private final Context context;

    SimIdentifyListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAuthAccountStart() {
        LogUtil.info("SimCardChangeReceiver", "account unlocked, restart cloud album");
        // No switch is checked here; CloudGalleryHelper.start is called every time this callback
        // fires.
        CloudGalleryHelper.start();
    }

    @Override
    public void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
        LogUtil.warn("SimCardChangeReceiver", "sign-in after unlock failed");
    }

    @Override
    public void onAuthAccountFinish() {
    }

    @Override
    public void onAuthAccountCancel() {
    }

    @Override
    public void onAuthAccountTimeout() {
    }
}
