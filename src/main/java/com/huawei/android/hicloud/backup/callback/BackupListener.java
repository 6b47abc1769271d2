/*
 * Two-call contract of the record sink that module backups write to;
 * BackupLogicUtils.createStorageHandler builds one by reflection.
 */
package com.huawei.android.hicloud.backup.callback;

/**
 * Where a module backup writes its records (a record store): flush writes what is buffered,
 * close ends the writing.
 */
public interface BackupListener {
    void flush();

    void close();
}
