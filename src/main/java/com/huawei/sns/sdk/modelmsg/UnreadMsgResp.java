/*
 * Carries resultCode and unreadCount after the header and is the argument UnreadMsgCallbackProxy
 * sends. Unlike most of its siblings, its Parcel constructor is itself package-private, with no
 * byte overload.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;

/**
 * Answer of the unread message request. Fields are written and read in one fixed order.
 */
public class UnreadMsgResp extends SnsSdkBase implements Parcelable {

    public int resultCode;

    public int unreadCount;

    public UnreadMsgResp() {}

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
        dest.writeInt(unreadCount);
    }

    /**
     * Two ints in a row: swapping the reads of resultCode and unreadCount would not fail but would
     * silently exchange the two values.
     */
    UnreadMsgResp(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        resultCode = src.readInt();
        unreadCount = src.readInt();
    }

    public static final Parcelable.Creator<UnreadMsgResp> CREATOR = new UnreadMsgRespCreator();
}
