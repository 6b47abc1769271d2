/*
 * Null-tolerant file helpers that check whether a path exists, create one directory and hash a
 * file. Each catches any exception, logs it through HiSyncLog and returns a fallback value of
 * false or null instead of throwing.
 */
package com.huawei.android.hicloud.util;

import android.util.Log;
import com.huawei.android.util.AppInfoUtil;
import java.io.File;

public final class FileUtil {
  public static boolean fileExists(String filePath) {
    boolean flag = false;
    if (filePath == null) return flag;
    try {
      flag = new File(filePath).exists();
    } catch (Exception exception) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("FileUtil", "checkFileIsExists is error." + exception.toString());
    }
    return flag;
  }

  public static boolean makeDirectory(String filePath) {
    boolean flag = false;
    if (filePath == null) return flag;
    try {
      File file = new File(filePath);
      // A path that already exists counts as success even when it is a regular file. Otherwise
      // mkdir creates only the last path element, so it returns false when the parent directory is
      // missing.
      if (!file.exists()) {
        flag = file.mkdir();
      } else {
        flag = true;
      }
    } catch (Exception exception) {
      if (HiSyncLog.isLoggable(Log.WARN)) HiSyncLog.warn("FileUtil", exception.toString());
    }
    return flag;
  }

  public static String getFileMd5(String filePath) {
    String MD5String = null;
    if (filePath == null) return null;
    try {
      File file = new File(filePath);
      // Stays null when the file is absent or when hashing throws.
      if (file.exists()) MD5String = AppInfoUtil.fileMd5Hex(filePath);
    } catch (Exception exception) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("FileUtil", "getFileToMd5Verify is error." + exception.toString());
    }
    return MD5String;
  }
}
