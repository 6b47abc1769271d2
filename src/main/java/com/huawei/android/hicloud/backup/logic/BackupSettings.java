/*
 * Keeps backup settings in one private SharedPreferences file behind a process-wide singleton.
 * Boolean flags read false when absent and are written with a synchronous commit. Two string sets
 * list keys excluded from system and media backup. The Context passed on the first getInstance
 * call is kept, and contexts passed later are ignored.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class BackupSettings {

    private static BackupSettings instance = null;

    private Context context = null;

    private SharedPreferences prefs = null;

    private BackupSettings(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("cloudbacksettings", Context.MODE_PRIVATE);
    }

    public static synchronized BackupSettings getInstance(Context context) {
        if (instance == null) {
            instance = new BackupSettings(context);
        }
        return instance;
    }

    public final synchronized boolean saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to disk before returning and reports whether the write succeeded;
        // setBoolean does the same write but drops that result.
        return editor.commit();
    }

    public final synchronized boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    /**
     * A key is allowed unless it appears in the "sysbackupoption" set, so a missing set allows
     * everything; with the set {"sms"}, "sms" gives false and any other key gives true.
     */
    public final boolean isSysBackupAllowed(String key) {
        Set<String> datas = this.prefs.getStringSet("sysbackupoption", null);
        if (datas == null || !datas.contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isSysBackupAllowed, applied to the "mediabackupoption" set.
     */
    public final boolean isMediaBackupAllowed(String key) {
        Set<String> datas = this.prefs.getStringSet("mediabackupoption", null);
        if (datas == null || !datas.contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * Removes every key in the file, including both option sets, so afterwards every backup is
     * allowed again.
     */
    public final boolean clearAll() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.clear();
        return editor.commit();
    }

    public final void removeKey(String key) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(key);
            editor.commit();
    }

    public final void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reads the same flag as getBoolean, but without the instance lock.
     */
    public final boolean readFlag(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public final boolean hasKey(String key) {
        return this.prefs.contains(key);
    }
}
