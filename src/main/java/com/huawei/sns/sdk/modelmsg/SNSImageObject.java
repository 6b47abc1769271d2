/*
 * Media object holding one imagePath string; it reports type code 1, which SNSMediaMessage writes
 * ahead of it to choose how to read it back.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

public class SNSImageObject implements SNSMediaMessage.IMediaObject {
    
    public String imagePath;

    public SNSImageObject() {
        super();
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }
    
    private SNSImageObject(Parcel src) {
        imagePath = src.readString();
    }

    SNSImageObject(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<SNSImageObject> CREATOR = new SNSImageObjectCreator();
}
