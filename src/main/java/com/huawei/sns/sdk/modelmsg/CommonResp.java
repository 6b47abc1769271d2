/*
 * Writes the shared header (status, version, appName) and then resultCode and content; a reader in
 * another process has to take them back in exactly that order and with the same types.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;

/**
 * Answer of the user info requests: the result code and the content the service returns. Fields are written and read in one fixed order.
 */
public class CommonResp extends SnsSdkBase implements Parcelable {

    public int resultCode;

    public String content;

    public CommonResp() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);
        dest.writeInt(resultCode);
        dest.writeString(content);
    }

    /**
     * Mirror of writeToParcel; reading content before resultCode, for example, would read a string
     * where an int was written and misplace every field after it.
     */
    private CommonResp(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        resultCode = src.readInt();
        content = src.readString();
    }

    CommonResp(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<CommonResp> CREATOR = new CommonRespCreator();
}
