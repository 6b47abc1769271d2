/*
 * Parcels only the inherited status, version and appName, in that order, and the Parcel
 * constructor reads them back in the same order. CREATOR is the static field Android's Parcel
 * looks up to rebuild instances of this class.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;

/**
 * A request with only the shared header (appName carries the transaction), used for the unread message
 * count and the friend list. Fields are written and read in one fixed order.
 */
public class CommonReq extends SnsSdkBase implements Parcelable {

    public CommonReq() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);
    }

    /**
     * Reads must mirror writeToParcel field by field: a parcel keeps no names, so swapping the
     * first two reads would silently put version into status.
     */
    private CommonReq(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
    }

    /**
     * The ignored byte only gives this package-visible entry point a signature different from the
     * private constructor.
     */
    CommonReq(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<CommonReq> CREATOR = new CommonReqCreator();
}
