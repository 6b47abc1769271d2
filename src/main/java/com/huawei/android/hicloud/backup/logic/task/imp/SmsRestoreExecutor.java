/*
 * Restore-only executor for SMS. restore builds a BackupSmsImp on the task's context and runs
 * onRestore for the task's device id, reporting through a new TaskHandlerCallback on the task.
 * backup returns null.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.logic.sms.BackupSmsImp;
import com.huawei.android.hicloud.backup.logic.task.TaskHandlerCallback;

final class SmsRestoreExecutor implements BackupRestoreBaseTask$ICBExcutor {
    final ModuleRestoreTask task;

    SmsRestoreExecutor(ModuleRestoreTask moduleRestoreTask) {
        this.task = moduleRestoreTask;
    }

    @Override
    public final ModuleBackupRst backup(String moduleName) {
        return null;
    }

    @Override
    public final ModuleRestoreRst restore(String moduleName) {
        return new BackupSmsImp(this.task.mContext).onRestore(this.task.deviceImei, new TaskHandlerCallback(this.task));
    }
}
