package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class UserReqCreator implements Parcelable.Creator<UserReq> {
    UserReqCreator() {
    }
    
    public final UserReq createFromParcel(final Parcel parcel) {
        // Read order in UserReq's parcel constructor must match the order used when writing.
        return new UserReq(parcel);
    }
    
    public final UserReq[] newArray(final int size) {
        return new UserReq[size];
    }
}
