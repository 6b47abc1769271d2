/*
 * Adapts an AutoBackupTask to the ICBExcutor interface for recordings: backup ignores its
 * moduleName argument and always passes the fixed name "recording" to AutoBackupTask.access$700,
 * and restore returns null.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;

final class RecordingBackupExecutor implements BackupRestoreBaseTask$ICBExcutor
{
    final AutoBackupTask task;
    
    RecordingBackupExecutor(AutoBackupTask task)
    {
        this.task = task;
    }
    
    @Override
    public final ModuleBackupRst backup(String moduleName)
    {
        return AutoBackupTask.access$700(this.task, "recording");
    }
    
    @Override
    public final ModuleRestoreRst restore(String moduleName)
    {
        return null;
    }
}
