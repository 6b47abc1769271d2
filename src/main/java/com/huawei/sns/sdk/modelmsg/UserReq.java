/*
 * Parcels the inherited status, version and appName, then userId as a long; unlike the group
 * requests it has no checkArgs.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;

public class UserReq extends SnsSdkBase implements Parcelable {
    
    public long userId;

    @Override
    public int describeContents() {
        return 0;
    }

    public UserReq() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);
        
        dest.writeLong(userId);
    }
    
    /**
     * Reads in write order; userId is taken as written, even when it is 0 or negative.
     */
    private UserReq(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        
        userId = src.readLong();
    }

    UserReq(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<UserReq> CREATOR = new UserReqCreator();
}
