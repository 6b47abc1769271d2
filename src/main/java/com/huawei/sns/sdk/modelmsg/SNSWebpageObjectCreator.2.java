package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class SNSWebpageObjectCreator implements Parcelable.Creator<SNSWebpageObject> {
    SNSWebpageObjectCreator() {
    }
    
    public final SNSWebpageObject createFromParcel(final Parcel parcel) {
        // Delegates to the parcel constructor, so SNSWebpageObject's read order must match its
        // write order exactly.
        return new SNSWebpageObject(parcel);
    }
    
    public final SNSWebpageObject[] newArray(final int size) {
        return new SNSWebpageObject[size];
    }
}
