/*
 * Parcels the BaseResponse header and then the contact ids with writeList, which tags each element
 * with its type, so each Long is rebuilt as a Long on the other side.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.BaseResponse;
import java.util.List;

/**
 * Contacts the user picked in the account client's selection screen. Fields are written and read in one fixed order.
 */
public class ContactSelectResp extends BaseResponse implements Parcelable {

    public List<Long> contactIds;

    public ContactSelectResp() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errStr);
        dest.writeString(transaction);
        dest.writeList(contactIds);
    }

    private ContactSelectResp(Parcel src) {
        errCode = src.readInt();
        errStr = src.readString();
        transaction = src.readString();
        // readArrayList returns null when the sender's list was null, so contactIds can be null
        // after unparcelling; the class loader of Long is enough because every element is a Long.
        contactIds = src.readArrayList(Long.class.getClassLoader());
    }

    ContactSelectResp(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<ContactSelectResp> CREATOR = new ContactSelectRespCreator();
}
