/*
 * Typed creator for SNSTextObject: createFromParcel calls the package-private constructor, which
 * delegates to the private reader, and newArray returns SNSTextObject arrays of the requested
 * size.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class SNSTextObjectCreator implements Parcelable.Creator<SNSTextObject> {
    SNSTextObjectCreator() {
    }

    @Override
    public final SNSTextObject createFromParcel(final Parcel parcel) {
        return new SNSTextObject(parcel, (byte) 0);
    }

    @Override
    public final SNSTextObject[] newArray(final int size) {
        return new SNSTextObject[size];
    }
}
