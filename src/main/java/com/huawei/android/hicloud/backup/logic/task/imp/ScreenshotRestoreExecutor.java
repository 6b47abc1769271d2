/*
 * Restore-only executor for screenshots. restore calls bm.restoreFiles with the device directory
 * for the task's device id, the screenshot key, the task's callback and its useDefaultImei flag.
 * backup returns null.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;

final class ScreenshotRestoreExecutor implements BackupRestoreBaseTask$ICBExcutor {
    final ModuleRestoreTask task;

    ScreenshotRestoreExecutor(ModuleRestoreTask moduleRestoreTask) {
        this.task = moduleRestoreTask;
    }

    @Override
    public final ModuleBackupRst backup(String moduleName) {
        return null;
    }

    @Override
    public final ModuleRestoreRst restore(String moduleName) {
        return this.task.bm.restoreFiles(this.task.mContext, BackupLogicUtils.getDeviceDirectory(this.task.mContext, this.task.deviceImei), "screenshot", this.task.callback, this.task.useDefaultImei);
    }
}
