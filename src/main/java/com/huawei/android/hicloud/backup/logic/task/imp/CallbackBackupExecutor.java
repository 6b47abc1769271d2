/*
 * Adapts an AutoBackupTask to the BackupRestoreBaseTask$ICBExcutor interface for backup only,
 * while restore returns null without doing any work.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;

final class CallbackBackupExecutor implements BackupRestoreBaseTask$ICBExcutor
{
    final AutoBackupTask task;
    
    CallbackBackupExecutor(AutoBackupTask task)
    {
        this.task = task;
    }
    
    @Override
    public final ModuleBackupRst backup(String moduleName)
    {
        // The task's callback field is read on each call, so backup uses whatever callback the
        // task holds when it runs, along with the module name.
        return AutoBackupTask.access$400(this.task, this.task.callback, moduleName);
    }
    
    @Override
    public final ModuleRestoreRst restore(String moduleName)
    {
        return null;
    }
}
