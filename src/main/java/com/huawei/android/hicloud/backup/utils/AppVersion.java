/*
 * Reads the app's own version code and name from the package manager once, and keeps them in a
 * lazily created process-wide instance so that later calls to getVersionCode return the cached
 * value.
 */
package com.huawei.android.hicloud.backup.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

public final class AppVersion {
    private static int logLevel = 1;
    private static AppVersion instance;
    private int versionCode;
    private String versionName;

    private AppVersion(Context context) {
        try {
            this.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            this.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // If the package lookup throws, the error is only logged, versionName stays null and
            // versionCode stays 0.
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("BackupConstant", "NameNotFoundException occour" + ex.toString());
            }
        }
    }

    /**
     * Only the first caller's context is used, and contexts passed after the instance exists are
     * ignored.
     */
    public static synchronized AppVersion getInstance(Context context) {
        AppVersion appVersion;
        synchronized (AppVersion.class) {
            if (instance == null) {
                instance = new AppVersion(context);
            }
            appVersion = instance;
        }
        return appVersion;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }
}
