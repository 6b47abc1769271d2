package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SNSTextObject from a Parcel; the byte argument only selects the package-private
 * constructor.
 */
final class SNSTextObjectCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel src) {
        return new SNSTextObject(src, (byte) 0);
    }
    @Override
    public final Object[] newArray(int size) {
        return new SNSTextObject[size];
    }
}
