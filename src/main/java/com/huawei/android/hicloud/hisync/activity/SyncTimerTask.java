/*
 * Timer task that posts empty message 99 to the activity's handler on each run. The work then runs
 * on that handler's thread instead of the timer thread.
 */
package com.huawei.android.hicloud.hisync.activity;

import java.util.TimerTask;

final class SyncTimerTask extends TimerTask {
    final NewHiSyncSettingActivity activity;

    SyncTimerTask(NewHiSyncSettingActivity newHiSyncSettingActivity) {
        this.activity = newHiSyncSettingActivity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(99);
    }
}
