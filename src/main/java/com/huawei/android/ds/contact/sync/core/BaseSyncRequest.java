/*
 * Holds sync identity in two layers: class-wide static values, each read and written under the
 * class lock, and per-instance device fields that SyncWorker reads when it builds a message
 * header. setAccount is the only call that changes two statics at once, and because every accessor
 * takes the same lock, no reader sees the sync account set while the contacts account is still the
 * old one.
 */
package com.huawei.android.ds.contact.sync.core;

/**
 * The account and device a contact sync runs for. The account the phone's contacts belong to, the
 * signed-in sync account and the device id are process-wide; a request adds the device's phone
 * type, name and meta.
 */
public class BaseSyncRequest {
    private static String accountName;
    private static String accountType;
    private static String syncAccountName;
    /**
     * Starts with a fixed value and has no setter, so it never changes.
     */
    private static String syncAccountType = "com.huawei.hwid";
    private static String deviceId;

    /**
     * phoneType and deviceName have no setters here, so only subclasses or same-package code fill
     * them; a null value goes into the SyncML header as an empty element.
     */
    protected String phoneType;
    protected String deviceName;
    /**
     * Created up front, so getDeviceMeta returns non-null unless a subclass or same-package code
     * replaces the field.
     */
    protected DeviceMeta deviceMeta = new DeviceMeta();

    /** Device description sent with a request. */
    public static class DeviceMeta {
        private String deviceInfo;
        private String version;

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public static synchronized String getAccountName() {
        return accountName;
    }

    public static synchronized void setAccountName(String name) {
        accountName = name;
    }

    public static synchronized String getAccountType() {
        return accountType;
    }

    public static synchronized void setAccountType(String type) {
        accountType = type;
    }

    /** The signed-in sync account; also the account whose contacts are read until set otherwise. */
    public static synchronized void setAccount(String name) {
        syncAccountName = name;
        accountName = name;
    }

    public static synchronized String getSyncAccountName() {
        return syncAccountName;
    }

    public static synchronized String getSyncAccountType() {
        return syncAccountType;
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }

    public static synchronized void setDeviceId(String id) {
        deviceId = id;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceMeta getDeviceMeta() {
        return deviceMeta;
    }
}
