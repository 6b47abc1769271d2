/*
 * Parcels the inherited status, version and appName plus a memberId long, with checkArgs vetting
 * the request before use.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import com.huawei.sns.sdk.base.SnsSdkBase;

public class GroupMemReq extends SnsSdkBase implements Parcelable {

	public long memberId;

	public GroupMemReq() {}
	
	/**
	 * Fails when isEmpty flags appName or memberId is not positive; memberId 0 or -5 logs and
	 * returns false, while 42 passes.
	 */
	public final boolean checkArgs() {
		if ((isEmpty(appName)) || memberId <= 0) {
			Log.d("GroupMemReq", "GroupMemReq.checkArgs() invalid");
			return false;
		}
		return true;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeInt(version);
		dest.writeString(appName);
				
		dest.writeLong(memberId);
	}

	private GroupMemReq(Parcel src) {
		status = src.readInt();
		version = src.readInt();
		appName = src.readString();
		
		memberId = src.readLong();
	}

	GroupMemReq(Parcel src, byte unused) {
		this(src);
	}
	
	public static final Parcelable.Creator<GroupMemReq> CREATOR = new GroupMemReqCreator();
}
