/*
 * Handles account lock and unlock broadcasts, and ignores every broadcast, including a null
 * intent, while no account is logged in. Locking stops all running tasks before marking the
 * account locked, notifying the gallery and running SimLockTask. Unlocking marks the account
 * unlocked and starts authentication with a SimIdentifyListener callback.
 */
package com.huawei.android.hicloud.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.task.account.SimLockTask;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.util.LogUtil;

public class SimCardChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (!AccountCleaner.getInstance().isLoggedIn(ctx)) {
            LogUtil.info("SimCardChangeReceiver", "isLogin is false, dismiss broadcast");
        } else if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                SimLockTask simLockTask;
                if ("com.huawei.hwid.ACTION_ACCOUNT_LOCK".equals(action)) {
                    TaskManager.stopAll();
                    AccountUtil.onAccountLocked(ctx);
                    CloudGalleryHelper.handleAccountLock();
                    simLockTask = new SimLockTask(ctx);
                    simLockTask.execute(new Void[0]);
                } else if ("com.huawei.hwid.ACTION_ACCOUNT_UNLOCK".equals(action) && !AccountCleaner.getInstance().isProcessing()) {
                    LogUtil.info("SimCardChangeReceiver", "processSimIdentifySuccess");
                    // The application context is used because it stays valid after onReceive
                    // returns, unlike the context passed to the receiver.
                    SimIdentifyListener simIdentifyListener = new SimIdentifyListener(ctx.getApplicationContext());
                    AccountUtil.onAccountUnlocked(ctx.getApplicationContext());
                    AccountSyncHelper accountSyncHelper = new AccountSyncHelper(ctx);
                    accountSyncHelper.setAuthCallback(simIdentifyListener);
                    accountSyncHelper.startAuth(true, true);
                }
            }
        }
    }
}
