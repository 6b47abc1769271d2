/*
 * Compares by backup time with the arguments swapped, which gives descending order. Every element
 * must be a DeviceBackupInfo, or the cast throws ClassCastException.
 */
package com.huawei.android.hicloud.backup.activity;

import com.huawei.android.hicloud.backup.model.DeviceBackupInfo;

import java.util.Comparator;

/**
 * Orders the other devices of the restore list by their last backup, newest first.
 */
final class BackupTimeDescComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((DeviceBackupInfo) b).getBackupTime(), ((DeviceBackupInfo) a).getBackupTime());
    }
}
