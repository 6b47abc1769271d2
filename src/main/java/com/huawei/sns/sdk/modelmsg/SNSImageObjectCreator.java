/*
 * Acts as SNSImageObject.CREATOR, reading instances through the package-private constructor that
 * delegates to the private Parcel reader, and building arrays.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class SNSImageObjectCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel src) {
        return new SNSImageObject(src, (byte) 0);
    }
    @Override
    public final Object[] newArray(int size) {
        return new SNSImageObject[size];
    }
}
