/*
 * Parcelable value object for one registered device, with four string fields. writeToParcel and
 * CREATOR must handle the fields in the same order (id, type, terminal type, alias); changing one
 * side without the other shifts every value read back. isSameAs compares all four null-safely, and
 * getDeviceID and setDeviceID are second names for the same deviceId field.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A device registered to an account.
 */
public class DeviceInfo implements Parcelable {
    /**
     * Fields are read back by position, not by name, in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            DeviceInfo value = new DeviceInfo();
            value.deviceId = in.readString();
            value.deviceType = in.readString();
            value.terminalType = in.readString();
            value.deviceAliasName = in.readString();
            return value;
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private String deviceId;
    private String deviceType;
    private String terminalType;
    private String deviceAliasName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Same field as getDeviceId; a write through either setter is seen by both getters.
     */
    public String getDeviceID() {
        return deviceId;
    }

    public void setDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getDeviceAliasName() {
        return deviceAliasName;
    }

    public void setDeviceAliasName(String deviceAliasName) {
        this.deviceAliasName = deviceAliasName;
    }

    /** True when the other object holds the same deviceId, deviceType, terminalType, deviceAliasName. */
    public boolean isSameAs(DeviceInfo other) {
        // TextUtils.equals treats two nulls as equal, so two freshly created objects count as the
        // same; a null other gives false.
        return other != null && TextUtils.equals(deviceId, other.deviceId) && TextUtils.equals(deviceType, other.deviceType) && TextUtils.equals(terminalType, other.terminalType) && TextUtils.equals(deviceAliasName, other.deviceAliasName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must stay identical to the reads in createFromParcel.
        out.writeString(deviceId);
        out.writeString(deviceType);
        out.writeString(terminalType);
        out.writeString(deviceAliasName);
    }
}
