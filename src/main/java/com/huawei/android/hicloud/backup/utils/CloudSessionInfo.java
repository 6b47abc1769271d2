/*
 * Holds cloud session fields such as account name, device id, server URL, IMEI and session token
 * in one lazily created shared instance. Callers get it through getInstance, then read or write
 * fields with plain getters and setters that do no checks of their own.
 */
package com.huawei.android.hicloud.backup.utils;

import com.huawei.android.hicloud.hisync.ui.ActivityStack;

public final class CloudSessionInfo {
    private static CloudSessionInfo csi;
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
     * String fields start as null and both time fields start as 0, so the time getters return 0
     * until a setter runs. Passing null to a setter makes its getter return null.
     */
    private CloudSessionInfo() {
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

    public static CloudSessionInfo getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (csi == null) {
            // Locks on ActivityStack.class, the same monitor that CloudUserInfo.getInstance uses,
            // so first calls to either class wait on each other.
            synchronized (ActivityStack.class) {
                if (csi == null) {
                    csi = new CloudSessionInfo();
                }
            }
        }
        return csi;
    }
}
