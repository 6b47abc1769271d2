/*
 * Reports what the backup service is busy with from BackupTaskManager, not from stored
 * preferences. A running backup is checked first, so a backup and a restore at once give 1.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.Context;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;

/**
 * What the backup service is busy with, as the restore screen asks before starting a restore:
 * 1 a backup runs, 2 a restore runs, 0 nothing.
 */
public final class SharedPreferenceManager {
    private SharedPreferenceManager() {
    }

    public static int getBackupState(Context context) {
        if (BackupTaskManager.isBackupRunning()) {
            return 1;
        }
        return BackupTaskManager.hasRestoreTask() ? 2 : 0;
    }
}
