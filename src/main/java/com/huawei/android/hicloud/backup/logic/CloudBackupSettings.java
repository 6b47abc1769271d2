/*
 * Singleton over the "cloudbacksettings" SharedPreferences file. Boolean options are read and
 * written by key, and two string sets list the system and media backup options that are excluded.
 * Writes use commit(), so they finish before the call returns.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class CloudBackupSettings {
    /**
     * Created lazily by getInstance, which keeps the first Context it receives; later Context
     * arguments are ignored.
     */
    private static CloudBackupSettings instance = null;
    private Context context;
    private SharedPreferences prefs;

    private CloudBackupSettings(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("cloudbacksettings", 0);
    }

    public static synchronized CloudBackupSettings getInstance(Context context) {
        CloudBackupSettings cloudBackupSettings;
        synchronized (CloudBackupSettings.class) {
            if (instance == null) {
                instance = new CloudBackupSettings(context);
            }
            cloudBackupSettings = instance;
        }
        return cloudBackupSettings;
    }

    /**
     * Returns the result of commit(), which is false if the write was not stored. setBoolean and
     * getBoolean are synchronized on the instance, while saveBoolean and readBoolean are not.
     */
    public final synchronized boolean setBoolean(String key, boolean value) {
        boolean commit;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        commit = editor.commit();
        return commit;
    }

    public final synchronized boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    // Allowed unless the option was explicitly stored in the excluded set
    public final boolean isSysBackupAllowed(String misc) {
        // For example, with the stored set {"wifi"}, "wifi" returns false and "bt" returns true;
        // with no set stored, every option returns true.
        Set<String> tempStr = this.prefs.getStringSet("sysbackupoption", null);
        if (tempStr == null || !tempStr.contains(misc)) {
            return true;
        }
        return false;
    }

    public final boolean isMediaBackupAllowed(String misc) {
        Set<String> tempStr = this.prefs.getStringSet("mediabackupoption", null);
        if (tempStr == null || !tempStr.contains(misc)) {
            return true;
        }
        return false;
    }

    /**
     * Also removes both option sets, so afterwards every option reads as allowed and every boolean
     * as false.
     */
    public final boolean clearAll() {
        SharedPreferences.Editor e = this.prefs.edit();
        e.clear();
        return e.commit();
    }

    public final void remove(String key) {
        this.prefs.edit().remove(key).commit();
    }

    public final void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public final boolean readBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    /**
     * Tells a stored false apart from an absent key, which readBoolean cannot do.
     */
    public final boolean hasKey(String key) {
        return this.prefs.contains(key);
    }
}
