/*
 * Declares an empty marker interface with no constants or methods.
 */
package com.huawei.android.hicloud.backup.utils;

public interface BackupMsg {
}
