/*
 * Mirrors ContactSelectResp with group ids: the BaseResponse header, then a list of Long written
 * through writeList, which stores each element's type.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.BaseResponse;
import java.util.List;

/**
 * Groups the user picked in the account client's selection screen. Fields are written and read in one fixed order.
 */
public class GroupSelectResp extends BaseResponse implements Parcelable {

    public List<Long> groupIds;

    public GroupSelectResp() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errStr);
        dest.writeString(transaction);
        dest.writeList(groupIds);
    }

    private GroupSelectResp(Parcel src) {
        errCode = src.readInt();
        errStr = src.readString();
        transaction = src.readString();
        // Sets groupIds to null when the sender's list was null; readArrayList is untyped, so the
        // list holds whatever element types the sender wrote.
        groupIds = src.readArrayList(Long.class.getClassLoader());
    }

    GroupSelectResp(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<GroupSelectResp> CREATOR = new GroupSelectRespCreator();
}
