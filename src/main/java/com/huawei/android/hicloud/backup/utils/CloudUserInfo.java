/*
 * Keeps the cloud user's account name, device details, server URL, session token and last backup
 * and restore times in a single lazily created instance. Code obtains it through getInstance and
 * changes its fields through setters that store any value as given.
 */
package com.huawei.android.hicloud.backup.utils;

import com.huawei.android.hicloud.hisync.ui.ActivityStack;

public final class CloudUserInfo {
    private static CloudUserInfo ui;
    private String accountName;
    private String deviceId;
    private String deviceName;
    private String imei;
    private Long lastBackupTime;
    private Long lastRestoreTime;
    private String serverUrl;
    private String sessionToken;
    private String userId;

    /**
     * Times begin at 0 and strings begin at null, so reading a time before any setter runs returns
     * 0. A null passed to a setter is stored and returned as is.
     */
    private CloudUserInfo() {
        this.userId = null;
        this.deviceName = null;
        this.deviceId = null;
        this.serverUrl = null;
        this.imei = null;
        this.sessionToken = null;
        this.accountName = null;
        this.lastBackupTime = Long.valueOf(0);
        this.lastRestoreTime = Long.valueOf(0);
    }

    public final Long getLastBackupTime() {
        return this.lastBackupTime;
    }

    public final void setLastBackupTime(Long lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }

    public final Long getLastRestoreTime() {
        return this.lastRestoreTime;
    }

    public final void setLastRestoreTime(Long lastRestoreTime) {
        this.lastRestoreTime = lastRestoreTime;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getServerUrl() {
        return this.serverUrl;
    }

    public final void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public final String getImei() {
        return this.imei;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final String getSessionToken() {
        return this.sessionToken;
    }

    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public static CloudUserInfo getInstance() {
        // The first check avoids taking the lock after creation. The repeated check under the lock
        // ensures that only one instance is built when threads race on the first call.
        if (ui == null) {
            // Synchronizes on ActivityStack.class, the monitor CloudSessionInfo.getInstance also
            // uses, so first-time calls to the two classes run one at a time.
            synchronized (ActivityStack.class) {
                if (ui == null) {
                    ui = new CloudUserInfo();
                }
            }
        }
        return ui;
    }
}
