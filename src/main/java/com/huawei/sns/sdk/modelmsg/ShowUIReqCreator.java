/*
 * Typed creator for ShowUIReq: it rebuilds requests through the package-private constructor, which
 * delegates to the private Parcel reader, and returns typed arrays.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class ShowUIReqCreator implements Parcelable.Creator<ShowUIReq> {
    ShowUIReqCreator() {
    }

    @Override
    public final ShowUIReq createFromParcel(final Parcel parcel) {
        return new ShowUIReq(parcel, (byte) 0);
    }

    @Override
    public final ShowUIReq[] newArray(final int size) {
        return new ShowUIReq[size];
    }
}
