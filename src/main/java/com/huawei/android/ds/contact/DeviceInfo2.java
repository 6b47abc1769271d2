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
}
