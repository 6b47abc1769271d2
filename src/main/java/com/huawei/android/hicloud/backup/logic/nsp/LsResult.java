package com.huawei.android.hicloud.backup.logic.nsp;

/**
 * Answer of nsp.VFS.lsdir: an NSResult whose childList holds the children of the listed
 * directory, with the fields asked for.
 */
public class LsResult extends NSResult {
}
