/*
 * Restore-only executor for notepad. restore hands the module's entry from the task's moduleSizes,
 * the device directory and a TaskHandlerCallback on the task to bm.restoreNotepad. backup returns
 * null.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.logic.task.TaskHandlerCallback;

final class NotepadRestoreExecutor implements BackupRestoreBaseTask$ICBExcutor {
    final ModuleRestoreTask task;

    NotepadRestoreExecutor(ModuleRestoreTask moduleRestoreTask) {
        this.task = moduleRestoreTask;
    }

    @Override
    public final ModuleBackupRst backup(String moduleName) {
        return null;
    }

    @Override
    public final ModuleRestoreRst restore(String moduleName) {
        // Unboxing throws NullPointerException if the name has no entry. beforeWorkStart seeds
        // each requested module with -1, which the sysdata listing may replace with an item count.
        long size = ((Long) this.task.moduleSizes.get(moduleName)).longValue();
        return this.task.bm.restoreNotepad(this.task.mContext, BackupLogicUtils.getDeviceDirectory(this.task.mContext, this.task.deviceImei), size, new TaskHandlerCallback(this.task));
    }
}
