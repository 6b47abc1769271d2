/*
 * Parcels the inherited status, version and appName, then msgType, extraInfo and a nested
 * SNSMediaMessage written as a Parcelable, read back in the same order.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;

public class MsgReq extends SnsSdkBase implements Parcelable {
    
    public int msgType;
    public String extraInfo;
    public SNSMediaMessage mediaMessage;

    @Override
    public int describeContents() {
        return 0;
    }

    public MsgReq() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);

        dest.writeInt(msgType);
        dest.writeString(extraInfo);
        // writeParcelable records the nested object's class name before its fields, so the reader
        // can locate the matching CREATOR.
        dest.writeParcelable(mediaMessage, flags);
    }
    
    private MsgReq(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        
        msgType = src.readInt();
        extraInfo = src.readString();
        // SNSMediaMessage's class loader is passed so that class can be found while unparcelling.
        mediaMessage = src.readParcelable(SNSMediaMessage.class.getClassLoader());
    }

    MsgReq(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<MsgReq> CREATOR = new MsgReqCreator();
}
