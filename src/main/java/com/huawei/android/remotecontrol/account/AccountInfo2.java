/*
 * Mutable value object for one account and its device: account name, nickname, service token, user
 * and site IDs, device ID, device ID type and device type. Every field starts null and is set on
 * its own through setters with no checks, so any subset may be null. AccountStore copies these
 * objects field by field and blanks them by setting each field to null.
 */
package com.huawei.android.remotecontrol.account;

public final class AccountInfo2 {
    private String accountName;
    private String nickName;
    private String serviceToken;
    private String deviceID;
    private String deviceIDType;
    private String deviceType;
    private String userID;
    private String siteID;

    public final String getAccountName() {
        return accountName;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getServiceToken() {
        return serviceToken;
    }

    public final void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public final String getDeviceID() {
        return deviceID;
    }

    public final void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public final String getDeviceIDType() {
        return deviceIDType;
    }

    public final void setDeviceIDType(String deviceIDType) {
        this.deviceIDType = deviceIDType;
    }

    public final String getDeviceType() {
        return deviceType;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final String getUserID() {
        return userID;
    }

    public final void setUserID(String userID) {
        this.userID = userID;
    }

    public final String getSiteID() {
        return siteID;
    }

    public final void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    @Override
    public final String toString() {
        // 128 is only the starting capacity; the builder grows as needed, so long values are not
        // cut off.
        StringBuilder builder = new StringBuilder(128);
        // Fields are written in declaration order as name=value pairs, under the prefix text
        // AccountInfo. A null field prints as the text null, because StringBuilder.append(String)
        // writes null that way; with only accountName "a" set, the result begins AccountInfo
        // [accountName=a, nickName=null.
        builder.append("AccountInfo [accountName=").append(accountName).append(", nickName=").append(nickName)
                .append(", serviceToken=").append(serviceToken).append(", deviceID=").append(deviceID)
                .append(", deviceIDType=").append(deviceIDType).append(", deviceType=").append(deviceType)
                .append(", userID=").append(userID).append(", siteID=").append(siteID).append("]");
        return builder.toString();
    }
}
