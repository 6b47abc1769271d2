/*
 * Parcelable value object passed between the SDK's account store and its callers. writeToParcel
 * and CREATOR move eight fields in one fixed order, with siteId as an int between deviceType and
 * accountType. The service token and the auth token are one field under two names, so the XML's
 * serviceToken attribute and code calling getAuthToken see the same value.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A signed-in HwID account: the values the account services hand out for it.
 */
public class HwAccount implements Parcelable {
    public static final Parcelable.Creator<HwAccount> CREATOR = new Parcelable.Creator<HwAccount>() {
        @Override
        public HwAccount createFromParcel(Parcel in) {
            // The read order mirrors writeToParcel: six strings, then siteId as an int, then
            // accountType; a mismatch shifts every later field.
            HwAccount value = new HwAccount();
            value.accountName = in.readString();
            value.userId = in.readString();
            value.authToken = in.readString();
            value.appId = in.readString();
            value.deviceId = in.readString();
            value.deviceType = in.readString();
            value.siteId = in.readInt();
            value.accountType = in.readString();
            return value;
        }

        @Override
        public HwAccount[] newArray(int size) {
            return new HwAccount[size];
        }
    };

    private String accountName;
    private String userId;
    /**
     * Backs both the authToken and the serviceToken accessors.
     */
    private String authToken;
    /**
     * The package the account was stored for; AccountXmlStore fills it when null before writing
     * and filters reads by it.
     */
    private String appId;
    private String deviceId;
    private String deviceType;
    /**
     * Defaults to 0, which is also what AccountXmlStore uses when the file has no siteId.
     */
    private int siteId;
    private String accountType;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Returns the same field as getAuthToken.
     */
    public String getServiceToken() {
        return authToken;
    }

    public void setServiceToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accountName);
        out.writeString(userId);
        out.writeString(authToken);
        out.writeString(appId);
        out.writeString(deviceId);
        out.writeString(deviceType);
        // siteId is an int, not a nullable string, so a parcel always carries a value for it.
        out.writeInt(siteId);
        out.writeString(accountType);
    }
}
