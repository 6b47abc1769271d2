package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class SNSTextObjectCreator implements Parcelable.Creator<SNSTextObject> {
    SNSTextObjectCreator() {
    }
    
    public final SNSTextObject createFromParcel(final Parcel parcel) {
        // Reads fields through the SNSTextObject parcel constructor, which must read them in the
        // order they were written.
        return new SNSTextObject(parcel);
    }
    
    public final SNSTextObject[] newArray(final int size) {
        return new SNSTextObject[size];
    }
}
