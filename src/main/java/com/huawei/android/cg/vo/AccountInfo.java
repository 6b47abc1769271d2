/*
 * Plain holder of nine string fields with getters and setters. The only logic is the Parcel round
 * trip, where writeToParcel and readFromParcel must name the fields in the same order because a
 * Parcel keeps no field names.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account the gallery works for. Crosses the gallery AIDL as a Parcelable.
 */
public class AccountInfo implements Parcelable {
    /**
     * Builds an empty object and fills it through readFromParcel, so the read order there is the
     * one that counts on the receiving side.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        public AccountInfo createFromParcel(Parcel in) {
            AccountInfo info = new AccountInfo();
            info.readFromParcel(in);
            return info;
        }

        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    private String userID;
    private String accountName;
    private String nickName;
    private String serviceToken;
    private String deviceID;
    private String deviceIDType;
    private String deviceType;
    private String siteID;
    private String authType;

    public AccountInfo() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceIDType() {
        return deviceIDType;
    }

    public void setDeviceIDType(String deviceIDType) {
        this.deviceIDType = deviceIDType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Every field goes through writeString, which takes null, so an unset field comes back as
     * null. A new field must go at the same place here and in readFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userID);
        dest.writeString(this.accountName);
        dest.writeString(this.nickName);
        dest.writeString(this.serviceToken);
        dest.writeString(this.deviceID);
        dest.writeString(this.deviceIDType);
        dest.writeString(this.deviceType);
        dest.writeString(this.siteID);
        dest.writeString(this.authType);
    }

    /**
     * Public so an existing object can be refilled; it overwrites all nine fields in the order
     * writeToParcel wrote them, so swapping two lines here would put the nick name into
     * accountName.
     */
    public void readFromParcel(Parcel in) {
        this.userID = in.readString();
        this.accountName = in.readString();
        this.nickName = in.readString();
        this.serviceToken = in.readString();
        this.deviceID = in.readString();
        this.deviceIDType = in.readString();
        this.deviceType = in.readString();
        this.siteID = in.readString();
        this.authType = in.readString();
    }
}
