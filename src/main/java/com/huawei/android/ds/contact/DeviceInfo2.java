/*
 * Only the eight abstract methods must be written; the rest fall back to them or to platform
 * values, and a host may override any of them.
 */
package com.huawei.android.ds.contact;

/**
 * What the contact sync library asks its host about the device and the signed-in account; the
 * host (the hisync service) implements it and answers each call at the time of the call.
 */
public interface DeviceInfo2 {
    String getAppVersion();

    String getSyncUrl();

    int getPhoneType();

    String getDeviceId();

    String getServiceToken();

    String getAuthAccount();

    int[] getSyncTypes();

    String getUserId();

    /** Version sent in the device meta of a sync request. */
    default String getVersion() {
        return getAppVersion();
    }

    default String getImei() {
        // Returns whatever getDeviceId returns unless overridden.
        return getDeviceId();
    }

    default String getRegionCode() {
        return java.util.Locale.getDefault().getCountry();
    }

    default String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * The cloud's add/delete/replace counts of the last slow sync, as the host knows them;
     * {-1, -1, -1} when it knows none (the counts the sync source took are used then).
     */
    default int[] getCounts() {
        // Returns a new array on each call, so a caller may change it without affecting later
        // calls.
        return new int[]{-1, -1, -1};
    }
}
