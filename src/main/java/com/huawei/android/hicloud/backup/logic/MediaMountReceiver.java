/*
 * Reacts to storage broadcasts for the backup service. A mount re-runs BackupLogicUtils.initialize
 * with the service's app context, so the folder paths point at the storage again. Every other
 * action delivered here interrupts each running backup or restore task through BackupTaskManager.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.logic.task.IMainCBTask;
import com.huawei.android.util.HiSyncLog;

/**
 * Registered by BackupLogicService for the storage mount actions. When the storage holding the
 * backup files goes away, the running backups and restores are interrupted; a mount points
 * BackupLogicUtils at the storage again.
 */
final class MediaMountReceiver extends BroadcastReceiver {
    /**
     * Held so a mount can reach the service's appContext.
     */
    final BackupLogicService service;

    MediaMountReceiver(BackupLogicService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        HiSyncLog.info("BackupLogicService", "media action " + action);
        if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
            BackupLogicUtils.initialize(this.service.appContext);
            return;
        }
        // Any action other than MEDIA_MOUNTED falls through to here, so which actions interrupt
        // depends on what the receiver was registered for.
        for (IMainCBTask task : BackupTaskManager.getRunningTasks()) {
            task.doTaskInterrupt(false);
        }
    }
}
