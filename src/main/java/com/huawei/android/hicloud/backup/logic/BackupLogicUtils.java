package com.huawei.android.hicloud.backup.logic;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the backup service keeps its working files: system data (the module records written
 * before an upload and read after a download) and media, under the app's files when no external
 * storage is mounted.
 */
public final class BackupLogicUtils {
    private static volatile String systemDataLocation;
    private static volatile String mediaLocation;

    private BackupLogicUtils() {
    }

    public static void initialize(Context context) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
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
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() < MIN_RESTORE_SPACE) {
            return 1;
        }
        return context.getFilesDir().getUsableSpace() < MIN_RESTORE_SPACE ? 2 : 0;
    }

    /** An installed package's apk: an existing .apk file. */
    public static boolean isValidApkPath(String path) {
        return path != null && path.endsWith(".apk") && new File(path).isFile();
    }

    public static String getDefaultMediaLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiCloud/media";
    }

    /** The removable SD card's root, null when the device has none mounted. */
    public static String getSdCardPath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(":")) {
                if (path.length() > 0 && new File(path).canWrite()) {
                    return path;
                }
            }
        }
        return null;
    }

    /** The phone's own shared storage root, null when it is not mounted. */
    public static String getPhoneCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }
}
