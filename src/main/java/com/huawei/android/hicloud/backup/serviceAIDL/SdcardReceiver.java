/*
 * Any storage broadcast other than MEDIA_MOUNTED calls TaskManager.onNetworkUnavailable, the same
 * call used when the network goes away. A mount event does nothing.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.util.LogUtil;

/**
 * The SD card went away: the running backups, which read and write it, stop and are retried later.
 */
final class SdcardReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        LogUtil.info("BackupLogicService", "sdcard state: " + action);
        // A null intent or action is ignored, so a bare broadcast stops nothing.
        if (action != null && !"android.intent.action.MEDIA_MOUNTED".equals(action)) {
            TaskManager.onNetworkUnavailable();
        }
    }
}
