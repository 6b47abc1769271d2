/*
 * Runs on a java.util.Timer thread. It asks a NewHiSyncUtil built on the application context, not
 * the activity, to kill all services.
 */
package com.huawei.android.hicloud.backup.activity;

import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;

import java.util.TimerTask;

final class NewHiSyncTimerTask extends TimerTask {
    final BaseActivity activity;

    NewHiSyncTimerTask(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        new NewHiSyncUtil(this.activity.getApplicationContext()).killAllServices();
    }
}
