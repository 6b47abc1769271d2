/*
 * Parcels the header, resultCode, userId as a long and then nickName; UserDetailCallbackProxy
 * sends it as the user detail answer. Its Parcel constructor is package-visible directly.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;

/**
 * Answer of the user detail request. Fields are written and read in one fixed order.
 */
public class UserDetailResp extends SnsSdkBase implements Parcelable {

    public int resultCode;

    public long userId;

    public String nickName;

    public UserDetailResp() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);
        dest.writeInt(resultCode);
        dest.writeLong(userId);
        dest.writeString(nickName);
    }

    /**
     * Reads follow the write order int, int, string, int, long, string; a read out of step
     * misplaces every later field.
     */
    UserDetailResp(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        resultCode = src.readInt();
        userId = src.readLong();
        nickName = src.readString();
    }

    public static final Parcelable.Creator<UserDetailResp> CREATOR = new UserDetailRespCreator();
}
