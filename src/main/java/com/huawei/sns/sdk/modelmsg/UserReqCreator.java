package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserReq from a Parcel; the byte argument only selects the package-private constructor.
 */
final class UserReqCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel src) {
        return new UserReq(src, (byte) 0);
    }
    @Override
    public final Object[] newArray(int size) {
        return new UserReq[size];
    }
}
