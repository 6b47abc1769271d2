/*
 * Restore-only executor for the call log module. restore builds a BackupCallLogsImp on the task's
 * context and runs doRestore for the task's device id, reporting through a new TaskHandlerCallback
 * on the task. backup does nothing and returns null.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.logic.calllogs.BackupCallLogsImp;
import com.huawei.android.hicloud.backup.logic.task.TaskHandlerCallback;

final class CallLogRestoreExecutor implements BackupRestoreBaseTask$ICBExcutor {
    final ModuleRestoreTask task;

    CallLogRestoreExecutor(ModuleRestoreTask moduleRestoreTask) {
        this.task = moduleRestoreTask;
    }

    @Override
    public final ModuleBackupRst backup(String moduleName) {
        return null;
    }

    @Override
    public final ModuleRestoreRst restore(String moduleName) {
        return new BackupCallLogsImp(this.task.mContext).doRestore(this.task.deviceImei, new TaskHandlerCallback(this.task));
    }
}
