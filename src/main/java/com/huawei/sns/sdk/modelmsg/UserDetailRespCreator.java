/*
 * Supplies the Parcelable.Creator for UserDetailResp: createFromParcel hands the parcel to
 * UserDetailResp's parcel constructor, and newArray allocates a typed, empty array.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class UserDetailRespCreator implements Parcelable.Creator<UserDetailResp> {
	UserDetailRespCreator() {
    }
    
    public final UserDetailResp createFromParcel(final Parcel parcel) {
        return new UserDetailResp(parcel);
    }
    
    public final UserDetailResp[] newArray(final int size) {
        return new UserDetailResp[size];
    }
}
