/*
 * Header fields, resultCode and then friendList, each FriendInfo written by its own writeToParcel
 * without a class name; the reader rebuilds them through FriendInfo.CREATOR.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;
import java.util.List;

/**
 * Answer of the friend list request. Fields are written and read in one fixed order.
 */
public class FriendListResp extends SnsSdkBase implements Parcelable {

    public int resultCode;

    public List<FriendInfo> friendList;

    public FriendListResp() {}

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
        dest.writeTypedList(friendList);
    }

    private FriendListResp(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        resultCode = src.readInt();
        // A null friendList is written as length -1 and comes back null, while an empty list comes
        // back as an empty ArrayList.
        friendList = src.createTypedArrayList(FriendInfo.CREATOR);
    }

    FriendListResp(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<FriendListResp> CREATOR = new FriendListRespCreator();
}
