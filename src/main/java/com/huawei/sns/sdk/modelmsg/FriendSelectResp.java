/*
 * Parcels the inherited errCode, errStr and transaction, then a list of Long friend ids, and reads
 * them back in that same order.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.BaseResponse;

import java.util.List;

public class FriendSelectResp extends BaseResponse implements Parcelable {
	
	public List<Long> friendIds;

	public FriendSelectResp() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errCode);
		dest.writeString(errStr);
		dest.writeString(transaction);
		dest.writeList(friendIds);
	}
	
	private FriendSelectResp(Parcel src) {
		errCode = src.readInt();
		errStr = src.readString();
		transaction = src.readString();
		// Long's class loader is passed so the boxed list elements can be resolved; the result is
		// an ArrayList whatever list type was written.
		friendIds = src.readArrayList(Long.class.getClassLoader());
	}

	FriendSelectResp(Parcel src, byte unused) {
		this(src);
	}

	public static final Parcelable.Creator<FriendSelectResp> CREATOR =
			new FriendSelectRespCreator();
}
