package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class ShowUIReqCreator implements Parcelable.Creator<ShowUIReq> {
    ShowUIReqCreator() {
    }
    
    public final ShowUIReq createFromParcel(final Parcel parcel) {
        // Field read order in the ShowUIReq parcel constructor must mirror its write order.
        return new ShowUIReq(parcel);
    }
    
    public final ShowUIReq[] newArray(final int size) {
        return new ShowUIReq[size];
    }
}
