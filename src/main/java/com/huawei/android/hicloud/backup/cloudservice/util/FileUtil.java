/*
 * File helpers that accept null paths and report failure through their return value instead of
 * exceptions.
 */
package com.huawei.android.hicloud.backup.cloudservice.util;

import android.util.Log;
import com.huawei.android.util.HiSyncLog;

import java.io.File;

public final class FileUtil {
    /**
     * mkdir creates only the last path segment, so this returns false when a parent is missing. An
     * existing path returns true even if it is a file.
     */
    public static boolean createDir(String dirName) {
        if (dirName == null) {
            return false;
        }
        try {
            File dir = new File(dirName);
            if (!dir.exists()) {
                return dir.mkdir();
            }
            return true;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("FileUtil", e.toString());
            }
            return false;
        }
    }

    /**
     * Returns null for a null path, a missing file or any error. Otherwise it returns whatever
     * MD5Utils.computeMd5 gives, which is uppercase hex or null.
     */
    public static String getFileMd5(String filepath) {
        if (filepath == null) {
            return null;
        }
        try {
            File file = new File(filepath);
            if (file.exists()) {
                return MD5Utils.computeMd5(file);
            }
            return null;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("FileUtil", "getFileToMd5Verify is error." + e.toString());
            }
            return null;
        }
    }

    /**
     * Any exception is logged and yields false, the same as a null path.
     */
    public static boolean checkFileExists(String filepath) {
        boolean z = false;
        if (filepath == null) {
            return false;
        }
        try {
            z = new File(filepath).exists();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("FileUtil", "checkFileIsExists is error." + e.toString());
            }
        }
        return z;
    }
}
