/*
 * Two fields, parcelled as a long and then a string; FriendListResp writes a list of these with
 * writeTypedList.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One friend: its user id and nickname. Fields are written and read in one fixed order.
 */
public class FriendInfo implements Parcelable {

    public long userId;

    public String nickName;

    public FriendInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickName);
    }

    private FriendInfo(Parcel src) {
        userId = src.readLong();
        // readLong has to match writeLong: reading the id as an int would leave half of its eight
        // bytes to be read as the nickname.
        nickName = src.readString();
    }

    FriendInfo(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<FriendInfo> CREATOR = new FriendInfoCreator();
}
