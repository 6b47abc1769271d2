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

    /** An installed package's apk: an existing .apk file. */
    public static boolean isValidApkPath(String path) {
        return path != null && path.endsWith(".apk") && new File(path).isFile();
    }

    public static String getDefaultMediaLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiCloud/media";
    }
}
