/*
 * Describes one shared album with its owner, counters, version values, local thumbnail paths and
 * the list of people it goes to, so it can pass between processes. writeToParcel flattens the
 * scalar fields in a fixed order and ends with the two lists; readFromParcel reads them back in
 * the same order and rebuilds each receiver through ShareReceiver.CREATOR. Getters and setters
 * hand out and store the list references themselves, so a caller that changes a returned list
 * changes this object.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A shared album, with its receivers. Crosses the gallery AIDL as a Parcelable.
 */
public class ShareInfo implements Parcelable {
    /**
     * The framework calls this to unmarshal. It starts from the empty constructor, so every field
     * is set only by readFromParcel.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        public ShareInfo createFromParcel(Parcel in) {
            ShareInfo info = new ShareInfo();
            info.readFromParcel(in);
            return info;
        }

        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    private String shareID;
    private String shareName;
    private String ownerID;
    private String ownerAcc;
    private long createTime;
    private int type;
    private int countNum;
    private String resource;
    private String source;
    private String privilege;
    private long flversion;
    private int iversion;
    private long totalSize;
    private boolean show;
    private List<String> localThumbPath;
    private List<ShareReceiver> receiverList;

    public ShareInfo() {
    }

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getOwnerAcc() {
        return ownerAcc;
    }

    public void setOwnerAcc(String ownerAcc) {
        this.ownerAcc = ownerAcc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public long getFlversion() {
        return flversion;
    }

    public void setFlversion(long flversion) {
        this.flversion = flversion;
    }

    public int getIversion() {
        return iversion;
    }

    public void setIversion(int iversion) {
        this.iversion = iversion;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<String> getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(List<String> localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public List<ShareReceiver> getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(List<ShareReceiver> receiverList) {
        this.receiverList = receiverList;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareID);
        dest.writeString(this.shareName);
        dest.writeString(this.ownerID);
        dest.writeString(this.ownerAcc);
        dest.writeLong(this.createTime);
        dest.writeInt(this.type);
        dest.writeInt(this.countNum);
        dest.writeString(this.resource);
        dest.writeString(this.source);
        dest.writeString(this.privilege);
        // flversion is a long and iversion an int. Each pair of calls must use the same width, or
        // every field after it shifts.
        dest.writeLong(this.flversion);
        dest.writeInt(this.iversion);
        dest.writeLong(this.totalSize);
        // The boolean goes over as an int, 1 or 0; the read side treats any non-zero value as
        // true.
        dest.writeInt(this.show ? 1 : 0);
        // The two lists come last. A null list is written as a marker and comes back as null, not
        // as an empty list, so callers of getLocalThumbPath or getReceiverList may get null.
        dest.writeStringList(this.localThumbPath);
        // Each receiver is written by ShareReceiver.writeToParcel, so a change to that class's
        // field order changes this stream too.
        dest.writeTypedList(this.receiverList);
    }

    public void readFromParcel(Parcel in) {
        this.shareID = in.readString();
        this.shareName = in.readString();
        this.ownerID = in.readString();
        this.ownerAcc = in.readString();
        this.createTime = in.readLong();
        this.type = in.readInt();
        this.countNum = in.readInt();
        this.resource = in.readString();
        this.source = in.readString();
        this.privilege = in.readString();
        this.flversion = in.readLong();
        this.iversion = in.readInt();
        this.totalSize = in.readLong();
        this.show = in.readInt() != 0;
        // createStringArrayList returns an ArrayList, which fits the List field, and a list
        // written empty reads back empty.
        this.localThumbPath = in.createStringArrayList();
        // Must come after the string list to match the write order; swapping the two lists would
        // read receiver data as strings.
        this.receiverList = in.createTypedArrayList(ShareReceiver.CREATOR);
    }
}
