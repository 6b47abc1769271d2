/*
 * Holds one group's id, name, type, description and creation time, parcelled as long, string, int,
 * string and long in that fixed order.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {
    
    public long groupId;
    
    public String groupName;
    
    public int groupType;
	
	public String description;

    public long createTime;

    public GroupInfo() {}
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeString(description);
        dest.writeLong(createTime);
    }

    /**
     * No validation happens here; values come back as written, so writer and reader must agree on
     * field order and types.
     */
    private GroupInfo(Parcel src) {
        groupId = src.readLong();
        groupName = src.readString();
        groupType = src.readInt();
        description = src.readString();
        createTime = src.readLong();
    }

    GroupInfo(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<GroupInfo> CREATOR = new GroupInfoCreator();
}
