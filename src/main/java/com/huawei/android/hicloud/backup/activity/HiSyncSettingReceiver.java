/*
 * Updates BaseActivity's shared static login flags from sync-setting broadcasts and reacts to
 * authentication-failure broadcasts. A sync-setting broadcast of type sync sets loginState to 0
 * for states 2 and 9, and to 1 for any other state. Either authentication-failure action hands off
 * to dealChangePasswordAbort.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;

final class HiSyncSettingReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    HiSyncSettingReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.huawei.android.hicloud.intent.HISYNCSETTING".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The broadcast must carry extras with a type string; types other than sync change no
            // state.
            String type = extras.getString("type");
            int state = extras.getInt("state");
            if (type.equals("sync") && state != 2 && state != 9) {
                BaseActivity.loginState = 1;
                // If a progress dialog exists while abortingChangePassword and showingProgress are
                // both set and no backup task runs, the dialog is dismissed and the flags are
                // reset. In that case loginState ends at -1 instead of 1; for example, state 3
                // with all conditions met leaves -1.
                if (this.activity.progressDialog != null && BaseActivity.abortingChangePassword && BaseActivity.showingProgress && !BackupTaskManager.isTaskRunning()) {
                    if (this.activity.progressDialog != null) {
                        this.activity.progressDialog.dismiss();
                    }
                    BaseActivity.abortingChangePassword = false;
                    BaseActivity.showingProgress = false;
                    BaseActivity.loginState = -1;
                }
            } else if (type.equals("sync") && (state == 2 || state == 9)) {
                BaseActivity.loginState = 0;
            }
        } else if ("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED".equals(intent.getAction()) || "com.huawei.hicloud.intent.action.HUAWEICLOUD_AUTHFAILED".equals(intent.getAction())) {
            this.activity.dealChangePasswordAbort();
        }
    }
}
