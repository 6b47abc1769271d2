/*
 * Typed creator for UserReq: it rebuilds requests through the package-private constructor, which
 * delegates to the private Parcel reader, and returns typed arrays.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class UserReqCreator implements Parcelable.Creator<UserReq> {
    UserReqCreator() {
    }

    @Override
    public final UserReq createFromParcel(final Parcel parcel) {
        return new UserReq(parcel, (byte) 0);
    }

    @Override
    public final UserReq[] newArray(final int size) {
        return new UserReq[size];
    }
}
