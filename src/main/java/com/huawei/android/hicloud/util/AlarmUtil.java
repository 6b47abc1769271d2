/*
 * Gathers thin static pass-throughs, mostly to BackupUtils, so callers reach scheduling, alarm
 * cancelling, size formatting and settings lookups through one class. Nothing is cached here, so
 * every call goes straight to its delegate. Only the URL trimming and the message delivery are
 * worked out locally.
 */
package com.huawei.android.hicloud.util;

import com.huawei.android.hicloud.backup.logic.BackupSettings;
import android.app.ActionBar;
import android.content.Context;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;

/**
 * Helpers around the backup schedule and the screens that show it.
 */
public final class AlarmUtil {
    private AlarmUtil() {
    }

    /**
     * A byte count as the screens show it, e.g. 3145728 as "3 MB".
     */
    public static String formatSize(Context context, long bytes) {
        return BackupUtils.formatFileSize(context, bytes);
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
        // Only the title and logo flags are touched; other display options keep whatever the
        // activity's theme set.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    /**
     * Stops the scheduled cloud backups.
     */
    public static void cancelCloudAlarm(Context context) {
        // This is the same call as cancelAutoBackup: both stop the backup alarms through
        // BackupUtils.cancelBackupAlarms.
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

    // --- the auto backup schedule as the IBackupService copy of the service drives it ---

    public static void setBatteryLevel(int level) {
        // Nothing is stored here, and the level goes to BackupUtils unchecked, so any int the
        // caller has is passed on.
        BackupUtils.setBatteryLevel(level);
    }

    /** Whether the user switched the module's auto backup on. */
    public static boolean isAutoBackupOpen(Context context, String key) {
        return BackupSettings.getInstance(context).getBoolean(key);
    }

    /** Whether network, battery and running tasks let the module's auto backup run now. */
    public static boolean isAutoBackupAllowed(Context context, String key) {
        return BackupUtils.shouldAutoBackup(context, key);
    }

    /**
     * Sets the alarm of the one module named by key, unlike initAlarm, which covers all
     * switched-on modules.
     */
    public static void startAutoBackup(Context context, String key) {
        BackupUtils.startBackupAlarm(context, key);
    }

    public static void cancelAutoBackup(Context context) {
        BackupUtils.cancelBackupAlarms(context);
    }

    /** The daily backup alarms of the switched-on modules. */
    public static void initAlarm(Context context) {
        BackupUtils.scheduleBackupAlarms(context);
    }

    /**
     * This is the same call as setSpaceNotifyAlarm: notified true moves the next space notice to
     * tomorrow.
     */
    public static void setAlarm(Context context, boolean notified) {
        BackupUtils.scheduleSpaceNotify(context, notified);
    }

    /** The address without its query, so a report never carries the signed parameters. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        // Everything from the first '?' on is dropped. "/p?sig=1" becomes "/p", and a URL with no
        // '?' is returned unchanged.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /** Hands a message (what, arg1, arg2, obj) straight to the callback, if there is one. */
    public static void sendMessage(android.os.Handler.Callback callback, int what, int arg1, int arg2, Object obj) {
        if (callback != null) {
            // The message goes to the callback on the caller's thread instead of being queued on a
            // Handler. That is why Message.obtain gets a null target: the message is never sent
            // through one.
            callback.handleMessage(android.os.Message.obtain(null, what, arg1, arg2, obj));
        }
    }
}
