/*
 * Resolves the backup working folders and checks storage before restores. initialize must run
 * first: it picks the external app folder when mounted, else internal files, makes the sysdata and
 * media subfolders and publishes their paths. Until then getRestoreDirPath and
 * createStorageHandler return null. A restore empties its folder with initRestoreDir or
 * resetRestoreState and checks for room with prepareBackupFile or getRestoreState. Backups get
 * their record stores from createStorageHandler.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.huawei.android.hicloud.backup.callback.BackupListener;
import com.huawei.android.hicloud.backup.utils.BackupConstant;
import com.huawei.android.hicloud.common.account.AccountUtil;

import java.io.File;

/**
 * Where the backup service keeps its working files: system data (the module records written
 * before an upload and read after a download) and media, under the app's files when no external
 * storage is mounted.
 */
public final class BackupLogicUtils {
    /**
     * volatile so a path published by initialize on one thread, such as the mount receiver, is
     * seen by task threads without locking.
     */
    private static volatile String systemDataLocation;
    private static volatile String mediaLocation;

    private BackupLogicUtils() {
    }

    public static void initialize(Context context) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can return null even when mounted, so the null check below
            // covers that case as well as an unmounted card.
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File sys = new File(base, "HiCloud/sysdata");
        File media = new File(base, "HiCloud/media");
        sys.mkdirs();
        media.mkdirs();
        systemDataLocation = sys.getAbsolutePath();
        mediaLocation = media.getAbsolutePath();
    }

    public static String getSystemDataLocation() {
        return systemDataLocation;
    }

    public static String getMediaLocation() {
        return mediaLocation;
    }

    /** Free space a restore needs at least where it writes its files. */
    private static final long MIN_RESTORE_SPACE = 10L * 1024 * 1024;

    /**
     * Whether a restore has room: 1 the external storage (SD card) is mounted but nearly full,
     * 2 the phone's own storage is nearly full, 0 enough space.
     */
    public static int getRestoreState(Context context) {
        // The external check comes first, so when both are short the result is 1: a mounted card
        // with 8 MB free gives 1 whatever the internal space.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() < MIN_RESTORE_SPACE) {
            return 1;
        }
        // Internal space is checked even when the card has room: 5 MB free gives 2, and 10 MB or
        // more gives 0.
        return context.getFilesDir().getUsableSpace() < MIN_RESTORE_SPACE ? 2 : 0;
    }

    /** An installed package's apk: an existing .apk file. */
    public static boolean isValidApkPath(String path) {
        // The null check comes first so endsWith never sees null; a folder named x.apk fails
        // isFile.
        return path != null && path.endsWith(".apk") && new File(path).isFile();
    }

    public static String getDefaultMediaLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiCloud/media";
    }

    /** The removable SD card's root, null when the device has none mounted. */
    public static String getSdCardPath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // SECONDARY_STORAGE is a colon-separated list, and the first non-empty writable entry
            // wins: "/storage/sdcard1:/storage/usb" returns /storage/sdcard1 when that path is
            // writable.
            for (String path : secondary.split(":")) {
                if (path.length() > 0 && new File(path).canWrite()) {
                    return path;
                }
            }
        }
        // Also null when the variable is unset or no entry is writable.
        return null;
    }

    /** The phone's own shared storage root, null when it is not mounted. */
    public static String getPhoneCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * The folder of a device's backup under /Netdisk/ on the file storage: the device id (the
     * folder NetdiskPathUtil names for this device).
     */
    public static String getDeviceDirectory(Context context, String deviceId) {
        // The id is returned as given, so the folder name equals the device id.
        return deviceId;
    }

    /** The id of this device, the one its backups are kept under. */
    public static String getCurrentDeviceId(Context context) {
        return AccountUtil.getInstance(context).getDeviceId();
    }

    /** Module of a sysdata file: its name without the extension ("notepad.db" is notepad). */
    public static String getModuleName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // lastIndexOf strips only the last extension, so "a.b.json" gives "a.b". dot > 0 keeps a
        // name like ".nomedia" whole, as it does a name with no dot.
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** A restore may run only for a signed-in account with a service token. */
    public static boolean checkLogin(Context context, Handler.Callback callback) {
        return AccountUtil.isSessionValid(context);
    }

    /** Where a restore puts the files it downloads before they are written back. */
    public static String getRestoreDirPath() {
        // Null until initialize has run, so callers must check it before using it as a folder.
        return systemDataLocation == null ? null : new File(systemDataLocation, "restore").getAbsolutePath();
    }

    /** Empties the restore folder of what an earlier restore left. */
    public static void initRestoreDir(String path) {
        // Deletes only direct entries, and File.delete fails on a non-empty subfolder. listFiles
        // returns null when the path is missing or not a folder, which leaves nothing to do.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Whether the restore folder has room for the restore (MIN_RESTORE_SPACE free). */
    public static boolean prepareBackupFile(String path, Handler.Callback callback) {
        // Measures the volume that holds the path, not the folder's contents; a missing path gives
        // 0 usable space and so false.
        return new File(path).getUsableSpace() >= MIN_RESTORE_SPACE;
    }

    /** Drops what the last restore left in its folder. */
    public static void resetRestoreState() {
        String path = getRestoreDirPath();
        if (path != null) {
            initRestoreDir(path);
        }
    }

    /**
     * The record store (class BackupConstant.storHandlerClasses names under the key) a module's
     * local records are written to, sysdata/device_module.json; null when it cannot be made.
     */
    public static BackupListener createStorageHandler(String deviceDir, String module, String handlerKey) {
        // The handler key picks a class name from BackupConstant.storHandlerClasses; an unknown
        // key or an uninitialized location gives null rather than an exception.
        String cls = BackupConstant.storHandlerClasses.get(handlerKey);
        if (cls == null || systemDataLocation == null) {
            return null;
        }
        try {
            // The class needs a public constructor taking the file path and must implement
            // BackupListener, or the cast throws. The file is named deviceDir_module.json, so dev1
            // and sms give dev1_sms.json.
            return (BackupListener) Class.forName(cls).getConstructor(String.class)
                    .newInstance(new File(systemDataLocation, deviceDir + "_" + module + ".json").getAbsolutePath());
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
