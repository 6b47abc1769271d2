/*
 * Adapts an AutoBackupTask to the ICBExcutor interface: backup ignores the module name and returns
 * whatever AutoBackupTask.access$500 produces for the wrapped task, and restore returns null.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;

final class StateBackupExecutor implements BackupRestoreBaseTask$ICBExcutor
{
    final AutoBackupTask task;
    
    StateBackupExecutor(AutoBackupTask task)
    {
        this.task = task;
    }
    
    @Override
    public final ModuleBackupRst backup(String moduleName)
    {
        return AutoBackupTask.access$500(this.task);
    }
    
    @Override
    public final ModuleRestoreRst restore(String moduleName)
    {
        return null;
    }
}
