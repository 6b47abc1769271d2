/*
 * Static helpers that delete and rename files, read file sizes, locate internal and external
 * storage volumes, check mount state and report partition sizes in KB. Deletion goes from
 * deletePath through deleteDirectory, which recurses, and deleteFile. Volume lookups use the
 * platform StorageManager, or on API levels below 11 system properties and fixed directories, with
 * the Context held by AppContextHolder. Most failures come back as false, 0 or an empty string
 * rather than as exceptions. The alias methods near the end only forward to the members above
 * them.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static final String TAG = (FileUtil.class.getSimpleName() + "[v1.3.0]");
    private static String hwUserDataDir = "/HWUserData";
    private static String dataHwUserDataDir = "/data/HWUserData";

    public static boolean deletePath(String path) {
        File file = new File(path);
        // A missing path gives false, so callers can't tell it apart from a failed delete.
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        }
        return deleteDirectory(path);
    }

    public static boolean deleteFile(String path) {
        boolean flag = false;
        // A null or empty path, a directory or a missing file all leave flag false.
        if (path != null && !"".equals(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                flag = file.delete();
            }
        }
        return flag;
    }

    public static boolean deleteDirectory(String path) {
        File file;
        boolean flag = false;
        boolean flag2;
        if (path.endsWith(File.separator)) {
            file = new File(path);
        } else {
            file = new File(path + File.separator);
        }
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; that case is treated as an empty directory,
            // and the directory itself is still deleted.
            if (files != null) {
                flag2 = true;
                // Children are removed depth first, and the loop stops at the first failure,
                // leaving the remaining entries and the parent in place and returning false.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        flag2 = deleteFile(files[i].getAbsolutePath());
                        if (!flag2) {
                            break;
                        }
                    } else {
                        flag2 = deleteDirectory(files[i].getAbsolutePath());
                        if (!flag2) {
                            break;
                        }
                    }
                }
            } else {
                flag2 = true;
            }
            // The directory is deleted only after all its children are gone; a missing path or a
            // path to a plain file returns false.
            if (flag2 && file.delete()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Resolves the file through createLocalFile, which creates the file and its parent folders
     * when they are missing. A call for a nonexistent path therefore leaves an empty file behind
     * and returns 0.
     */
    public static long getLocalFileSize2(String filePath) {
        File mCacheFile = null;
        try {
            mCacheFile = createLocalFile(filePath);
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError(TAG, "FileHelper.java getLocalFileSize() Exception");
            }
        }
        if (fileExists(mCacheFile) && mCacheFile != null) {
            return mCacheFile.length();
        }
        return 0;
    }

    private static boolean fileExists(File file) {
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    private static File createLocalFile(String fileCache) {
        File cache_file = new File(fileCache);
        if (!fileExists(cache_file)) {
            try {
                // Parent folders are created first because createNewFile fails when they are
                // missing; both failures are only logged, and the File is returned anyway.
                if (!(cache_file.getParentFile().exists() || cache_file.getParentFile().mkdirs())) {
                    Logger.logDebug(TAG, "getParentFile().mkdirs() fail");
                }
                if (!cache_file.createNewFile()) {
                    Logger.logDebug(TAG, "file.createNewFile() fail");
                }
            } catch (IOException e) {
                Logger.logErrorWithThrowable(TAG, "createFile error", e);
            }
        }
        return cache_file;
    }

    public static void resetFileName(String oldPath, String newPath) {
        if (oldPath != null && newPath != null) {
            File newfile = new File(newPath);
            File oldfile = new File(oldPath);
            // Logs a failure but doesn't report it, unlike renameFileName, and skips the rename
            // when the source is missing.
            if (!oldfile.exists() || !oldfile.renameTo(newfile)) {
                Logger.logInfo(TAG, "resetFileName fail");
            }
        }
    }

    public static boolean renameFileName(String oldPath, String newPath) {
        boolean ret = false;
        if (oldPath != null && newPath != null) {
            // The result of renameTo is returned as is; null arguments give false without touching
            // the disk.
            ret = new File(oldPath).renameTo(new File(newPath));
            if (!ret) {
                Logger.logInfo(TAG, "renameFileName fail");
            }
        }
        return ret;
    }

    public static String getExternalPath() {
        Context context = AppContextHolder.getContext();
        // From API 11 on, the first removable volume whose path doesn't contain "usb" is returned,
        // or an empty string if there is none. Older devices use the vendor property, then the
        // primary external storage directory.
        if (Build.VERSION.SDK_INT >= 11) {
            for (StorageVolume storageVolume : ((StorageManager) context.getSystemService("storage")).getVolumeList()) {
                if (storageVolume.isRemovable() && !storageVolume.getPath().contains("usb")) {
                    return storageVolume.getPath();
                }
            }
            return "";
        } else if (!SystemProperties.get("persist.sys.hw_external_path", "").equals("")) {
            return SystemProperties.get("persist.sys.hw_external_path", "");
        } else {
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    public static String getInternalPath() {
        Context context = AppContextHolder.getContext();
        // Below API 11 the vendor property comes first, then the two fixed directories, then an
        // empty string. From API 11 on, the first emulated volume whose path doesn't contain "usb"
        // is used.
        if (Build.VERSION.SDK_INT < 11) {
            if (!SystemProperties.get("persist.sys.hw_internal_path", "").equals("")) {
                return SystemProperties.get("persist.sys.hw_internal_path", "");
            }
            if (new File(hwUserDataDir).exists()) {
                return hwUserDataDir;
            }
            if (new File(dataHwUserDataDir).exists()) {
                return dataHwUserDataDir;
            }
            return "";
        } else {
            return getEmulatedPath(context);
        }
    }

    private static String getEmulatedPath(Context mContext) {
        for (StorageVolume storageVolume : ((StorageManager) mContext.getSystemService("storage")).getVolumeList()) {
            if (storageVolume.isEmulated() && !storageVolume.getPath().contains("usb")) {
                return storageVolume.getPath();
            }
        }
        return "";
    }

    public static boolean isMounted(String path) {
        boolean mounted = false;
        // A null or empty path, a missing mount service or any exception from the binder call all
        // give false; only a state equal to MEDIA_MOUNTED gives true.
        if (path != null && !"".equals(path)) {
            try {
                IMountService mountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));
                if (mountService != null) {
                    mounted = Environment.MEDIA_MOUNTED.equals(mountService.getVolumeState(path));
                }
            } catch (Exception e) {
            }
        }
        return mounted;
    }

    public static long getTotalSize() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        if (Logger.isInfoEnabled()) {
            Logger.logInfo(TAG, "block\u5927\u5c0f:" + blockSize + ",block\u6570\u76ee:" + totalBlocks + ",\u603b\u5927\u5c0f:" + ((blockSize * totalBlocks) / 1024) + "KB");
            Logger.logInfo(TAG, "\u53ef\u7528\u7684block\u6570\u76ee\uff1a:" + availableBlocks + ",\u53ef\u7528\u5927\u5c0f:" + ((availableBlocks * blockSize) / 1024) + "KB");
        }
        // Total size of the partition holding the system root directory, in KB: block size times
        // block count, divided by 1024. For example, 4096-byte blocks and 262144 blocks give
        // 1048576 KB.
        return (blockSize * totalBlocks) / 1024;
    }

    /*
     * The names below are the forms the callers use for the members above.
     */
    public static boolean deleteFolder(String path) {
        return deletePath(path);
    }

    public static String getInternalStoragePath() {
        return getInternalPath();
    }

    public static String getExternalStoragePath() {
        return getExternalPath();
    }

    public static String getExternalSdPath() {
        return getExternalPath();
    }

    public static boolean isPathAvailable(String path) {
        return isMounted(path);
    }

    public static boolean isStorageAvailable(String path) {
        return isMounted(path);
    }

    public static boolean isPathMounted(String path) {
        return isMounted(path);
    }

    /**
     * Like the other aliases here, this checks mount state through isMounted, not whether the path
     * exists on disk.
     */
    public static boolean isPathExists(String path) {
        return isMounted(path);
    }

    /**
     * Free space in KB on the external storage that downloads are written to.
     */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long variants keep large volumes from overflowing int. Only blocks available to apps
        // are counted; for example, 1000 blocks of 4096 bytes give 4000 KB.
        return (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / 1024;
    }
}
