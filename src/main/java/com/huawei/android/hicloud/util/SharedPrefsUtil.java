/*
 * Checks for and removes preference files by name, and hands out the two preference objects that
 * PreferenceUtil provides.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Looks at and deletes whole preference files.
 */
public final class SharedPrefsUtil {
    private SharedPrefsUtil() {
    }

    public static boolean hasPrefsFile(Context context, String name) {
        // Builds dataDir/shared_prefs/<name>.xml and checks for that file on disk, so a name of
        // "sync" looks for sync.xml; edits that have not yet been written out are not seen.
        return new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), name + ".xml").exists();
    }

    public static void deletePrefsFile(Context context, String name) {
        // Context.deleteSharedPreferences exists from API level 24, and its boolean result is not
        // passed on.
        context.deleteSharedPreferences(name);
    }

    /**
     * The app's sync settings (the same file as PreferenceUtil's).
     */
    public static SharedPreferences getSharedPrefs(Context context) {
        return PreferenceUtil.getPreferences(context);
    }

    /**
     * The app's settings file (need_battery_condition ...), as BackupUtils reads it.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceUtil.getSharedPreferences(context);
    }
}
