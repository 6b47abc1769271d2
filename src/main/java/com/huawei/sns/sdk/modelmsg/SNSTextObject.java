/*
 * Text media object whose single string is parcelled alone; type code 0 tells SNSMediaMessage to
 * rebuild it through SNSTextObject's class loader.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

public class SNSTextObject implements SNSMediaMessage.IMediaObject {
    
    public String text;

    public SNSTextObject() {
        super();
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }
    
    private SNSTextObject(Parcel src) {
        text = src.readString();
    }

    SNSTextObject(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<SNSTextObject> CREATOR = new SNSTextObjectCreator();
}
