/*
 * Declares one backup and one restore operation, each taking a string and returning that
 * operation's result object.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;

public interface BackupRestoreBaseTask$ICBExcutor {
    ModuleBackupRst backup(String str);

    ModuleRestoreRst restore(String str);
}
