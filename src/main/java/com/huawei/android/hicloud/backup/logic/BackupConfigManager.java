/*
 * Process-wide facade over CloudBackupSettings. The single instance is created lazily under a lock
 * and forwards every read and write to one settings object, so a key written under one method name
 * reads back under any other that uses the same path. Flag-style names go through readBoolean and
 * saveBoolean, and switch-style names go through the settings' getBoolean and setBoolean. The ui
 * screens and the service each use their own aliases.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.Context;

/**
 * The backup switches and upgrade flags, kept in the cloudbacksettings file through
 * CloudBackupSettings. A flag and a switch are both booleans that read false when absent.
 */
public final class BackupConfigManager {
    /**
     * Created once by the first getInstance call; later calls ignore the Context they pass, so the
     * settings of the first caller's Context are the ones kept.
     */
    private static BackupConfigManager instance = null;
    private final CloudBackupSettings settings;

    private BackupConfigManager(Context context) {
        this.settings = CloudBackupSettings.getInstance(context);
    }

    /**
     * synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized BackupConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackupConfigManager(context);
        }
        return instance;
    }

    public boolean getFlag(String key) {
        return settings.readBoolean(key);
    }

    public void setFlag(String key, boolean value) {
        settings.saveBoolean(key, value);
    }

    public boolean getSwitch(String key) {
        return settings.getBoolean(key);
    }

    /**
     * Returns the settings' own result, unlike setFlag, which returns nothing.
     */
    public boolean setSwitch(String key, boolean value) {
        return settings.setBoolean(key, value);
    }

    public boolean hasKey(String key) {
        return settings.hasKey(key);
    }

    public void removeKey(String key) {
        settings.remove(key);
    }

    public boolean isInSysDataList(String item) {
        return settings.isSysBackupAllowed(item);
    }

    public boolean isInMediaDataList(String item) {
        return settings.isMediaBackupAllowed(item);
    }

    // --- names the ui screens (part 07) use for the same store ---

    public boolean isConfigEnabled(String key) {
        // Reads through readBoolean, the same path as getFlag and getBoolean, so these names agree
        // for any key.
        return settings.readBoolean(key);
    }

    public boolean getBoolean(String key) {
        return settings.readBoolean(key);
    }

    public void putConfig(String key, boolean value) {
        settings.saveBoolean(key, value);
    }

    public void putBoolean(String key, boolean value) {
        settings.saveBoolean(key, value);
    }

    public boolean isAutoBackupEnabled(String key) {
        // Switch read, the same path as getSwitch, isBackupEnabled, isSwitchOpen and isEnabled.
        return settings.getBoolean(key);
    }

    public boolean isBackupEnabled(String key) {
        return settings.getBoolean(key);
    }

    public boolean clearAll() {
        // Returns whatever CloudBackupSettings.clearAll reports.
        return settings.clearAll();
    }

    // --- names the IBackupService copy of the service uses ---

    public boolean isSwitchOpen(String key) {
        return settings.getBoolean(key);
    }

    public boolean isEnabled(String key) {
        return settings.getBoolean(key);
    }

    public boolean getConfig(String key) {
        return settings.readBoolean(key);
    }
}
