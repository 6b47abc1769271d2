/*
 * Supplies the Parcelable.Creator for UnreadMsgResp: createFromParcel passes the parcel to
 * UnreadMsgResp's parcel constructor, and newArray allocates a typed, empty array.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class UnreadMsgRespCreator implements Parcelable.Creator<UnreadMsgResp> {
    UnreadMsgRespCreator() {
    }
    
    public final UnreadMsgResp createFromParcel(final Parcel parcel) {
        return new UnreadMsgResp(parcel);
    }
    
    public final UnreadMsgResp[] newArray(final int size) {
        return new UnreadMsgResp[size];
    }
}
