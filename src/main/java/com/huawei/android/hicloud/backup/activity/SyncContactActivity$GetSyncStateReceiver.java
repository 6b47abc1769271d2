/*
 * Forwards local sync broadcasts to the SyncContactActivity it was built with; onCreate registers
 * it through LocalBroadcastManager. A HISYNCSETTING intent whose type extra is "sync" hands its
 * extras to handleSyncState. An exception intent goes to handleException. A DELETENUM intent with
 * allowContinue equal to 1 returns the screen to idle and then opens the sync alert dialog. Any
 * other action, including a null one, is ignored.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

public class SyncContactActivity$GetSyncStateReceiver extends BroadcastReceiver {
    final SyncContactActivity activity;

    public SyncContactActivity$GetSyncStateReceiver(SyncContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("com.huawei.android.hicloud.intent.HISYNCSETTING")) {
            Bundle extras = intent.getExtras();
            if (extras.getString("type").equals("sync")) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("SyncContactActivity <HiSyncReceiver> ", "Receive: reresh sync state");
                }
                SyncContactActivity.handleSyncState(this.activity, extras);
            }
        } else if (action != null && action.equals("com.huawei.android.hicloud.intent.exception")) {
            this.activity.handleException(intent);
        } else if (action != null && action.equals("com.huawei.android.hicloud.intent.DELETENUM")
                && intent.getIntExtra("allowContinue", 0) == 1) {
            this.activity.showIdleState();
            this.activity.showSyncAlertDialog();
        }
    }
}
