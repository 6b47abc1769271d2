/*
 * Serves as the Parcelable creator for FriendListResp, building each instance from a Parcel
 * through its package-private constructor and sizing typed arrays.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class FriendListRespCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel src) {
        return new FriendListResp(src, (byte) 0);
    }
    @Override
    public final Object[] newArray(int size) {
        return new FriendListResp[size];
    }
}
