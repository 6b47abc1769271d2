/*
 * Gives the settings and space screens one set of entry points. Each method forwards to AlarmUtil
 * or BackupUtils or starts an activity, and none keeps state.
 */
package com.huawei.android.hicloud.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Helpers of the settings and space screens.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    public static void setActionBarStyle(ActionBar actionBar) {
        AlarmUtil.applyActionBarStyle(actionBar);
    }

    public static String formatSize(Context context, long bytes) {
        return AlarmUtil.formatSize(context, bytes);
    }

    /**
     * Identical to formatSize: both end in BackupUtils.formatFileSize through AlarmUtil.
     */
    public static String formatFileSize(Context context, long bytes) {
        return AlarmUtil.formatSize(context, bytes);
    }

    /**
     * The backup settings screen (auto backup switches and their conditions).
     */
    public static void openBackupSettings(Activity activity) {
        // The activity is named by a string, so a renamed class is only noticed when this is
        // called.
        activity.startActivity(new Intent().setClassName(activity, "com.huawei.android.hicloud.ui.activity.SettingActivityCustom"));
    }

    /**
     * The backup alarms are set again, so the changed battery condition applies to the next run.
     */
    public static void onBatteryConditionChanged(Context context) {
        // Reschedules the alarms of every switched-on module, the same call that
        // AlarmUtil.initAlarm makes.
        BackupUtils.scheduleBackupAlarms(context);
    }

    /**
     * Makes the same check as AlarmUtil.isComponentAvailable, calling BackupUtils directly.
     */
    public static boolean isActivityAvailable(Context context, String action, String pkgName) {
        return BackupUtils.isActionAvailable(context, action, pkgName);
    }
}
