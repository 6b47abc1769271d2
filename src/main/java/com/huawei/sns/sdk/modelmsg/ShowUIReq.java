/*
 * Parcels the inherited status, version and appName, then uiType as an int and uiFlags as a long,
 * read back in that order, with checkArgs gating the type range.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import com.huawei.sns.sdk.base.SnsSdkBase;

public class ShowUIReq extends SnsSdkBase implements Parcelable {
    
    public int uiType;
    
    public long uiFlags;
    

    /**
     * Accepts uiType 0 through 6 inclusive when isEmpty does not flag appName; uiType 7 or -1 logs
     * and returns false, and uiFlags is never checked.
     */
    public final boolean checkArgs() {
        if (uiType < 0 || uiType > 6 || isEmpty(appName)) {
            Log.d("ShowUIReq", "ShowUIReq.checkArgs() invalid.");
            return false;
        }
        return true;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public ShowUIReq() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);
        
        dest.writeInt(uiType);
        dest.writeLong(uiFlags);
    }
    
    private ShowUIReq(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        
        uiType = src.readInt();
        uiFlags = src.readLong();
    }

    ShowUIReq(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<ShowUIReq> CREATOR = new ShowUIReqCreator();
}
