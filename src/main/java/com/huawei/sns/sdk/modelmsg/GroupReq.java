/*
 * Parcels the inherited status, version and appName plus a groupType int, which checkArgs limits
 * to the range 0 through 2.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import com.huawei.sns.sdk.base.SnsSdkBase;

public class GroupReq extends SnsSdkBase implements Parcelable {

    public int groupType;

    public GroupReq() {}

    /**
     * Unlike CreateGroupReq, which allows only 0 or 1, this also accepts 2; groupType 3 or -1 logs
     * and returns false.
     */
    public final boolean checkArgs() {
        if (isEmpty(appName) || groupType < 0 || groupType > 2) {
            Log.d("GroupReq", "GroupReq.checkArgs() invalid. groupType:" + groupType);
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
		
		// groupType follows the three inherited fields, matching the read order below.
		dest.writeInt(groupType);
	}

	private GroupReq(Parcel src) {
		status = src.readInt();
		version = src.readInt();
		appName = src.readString();
		
		groupType = src.readInt();
	}

	GroupReq(Parcel src, byte unused) {
		this(src);
	}

	public static final Parcelable.Creator<GroupReq> CREATOR = new GroupReqCreator();
}
