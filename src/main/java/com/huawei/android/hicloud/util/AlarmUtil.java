package com.huawei.android.hicloud.util;

import android.app.ActionBar;
import android.content.Context;
import android.text.format.Formatter;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;

/**
 * Helpers around the backup schedule and the screens that show it.
 */
public final class AlarmUtil {
    private AlarmUtil() {
    }

    /**
     * A byte count as the screens show it, e.g. 3145728 as "3.15 MB".
     */
    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /**
     * Whether the package offers an activity for the action (e.g. the phone finder entrance).
     */
    public static boolean isComponentAvailable(Context context, String action, String pkgName) {
        return BackupUtils.isActionAvailable(context, action, pkgName);
    }

    /**
     * A module may be backed up unless the user took it out of the system data backup.
     */
    public static boolean isFeatureEnabled(Context context, String module) {
        return BackupConfigManager.getInstance(context).isInSysDataList(module);
    }

    /**
     * The app's screens show the title only, without the app icon.
     */
    public static void applyActionBarStyle(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    /**
     * Stops the scheduled cloud backups.
     */
    public static void cancelCloudAlarm(Context context) {
        BackupUtils.cancelBackupAlarms(context);
    }

    /**
     * Stops the periodic update and file checks.
     */
    public static void cancelSyncAlarm(Context context) {
        BackupUtils.cancelAutoUpdateAlarm(context);
        BackupUtils.cancelFileCheckAlarm(context);
    }

    /** The id of this device as the cloud backup knows it. */
    public static String getDeviceId(Context context) {
        return com.huawei.android.hicloud.common.account.AccountInfo2.getInstance(context).getDeviceId();
    }

    /**
     * The daily 9 AM space notice: tomorrow once today's was shown (notified), else today.
     */
    public static void setSpaceNotifyAlarm(Context context, boolean notified) {
        BackupUtils.scheduleSpaceNotify(context, notified);
    }
}
