/*
 * Supplies CreateGroupReq.CREATOR: it rebuilds requests through the package-private Parcel
 * constructor, whose byte argument only selects that overload, and sizes typed arrays.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class CreateGroupReqCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel src) {
        return new CreateGroupReq(src, (byte) 0);
    }
    @Override
    public final Object[] newArray(int size) {
        return new CreateGroupReq[size];
    }
}
