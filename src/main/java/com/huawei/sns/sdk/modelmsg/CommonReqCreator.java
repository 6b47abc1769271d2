/*
 * Rebuilds CommonReq objects from a Parcel through their package-private two-argument constructor,
 * and allocates typed CommonReq arrays.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class CommonReqCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel src) {
        return new CommonReq(src, (byte) 0);
    }
    @Override
    public final Object[] newArray(int size) {
        return new CommonReq[size];
    }
}
