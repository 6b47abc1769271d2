/*
 * One member entry, written as a long user id and then a nickname string; it is the element type
 * of GroupMemListResp.memberList.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One group member: its user id and nickname. Fields are written and read in one fixed order.
 */
public class GroupMemInfo implements Parcelable {

    public long userId;

    public String nickName;

    public GroupMemInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickName);
    }

    private GroupMemInfo(Parcel src) {
        userId = src.readLong();
        // A null nickName survives the round trip as null, since writeString and readString both
        // carry null.
        nickName = src.readString();
    }

    GroupMemInfo(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<GroupMemInfo> CREATOR = new GroupMemInfoCreator();
}
