/*
 * Holds one receiver of a shared album: ids, account, name, status and privilege codes, and
 * profile picture data. It moves through a Parcel. ShareInfo writes a list of these with
 * writeTypedList and reads it back through this CREATOR, so the field order here is also part of
 * ShareInfo's stream. Fields are stored and returned as given, with no checks.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiver of a shared album. Crosses the gallery AIDL as a Parcelable.
 */
public class ShareReceiver implements Parcelable {
    public static final Creator<ShareReceiver> CREATOR = new Creator<ShareReceiver>() {
        // Called once per list element when ShareInfo reads its receivers. Each call makes a new
        // empty object and fills it in read order.
        public ShareReceiver createFromParcel(Parcel in) {
            ShareReceiver info = new ShareReceiver();
            info.readFromParcel(in);
            return info;
        }

        public ShareReceiver[] newArray(int size) {
            return new ShareReceiver[size];
        }
    };

    private String shareID;
    private String receiverID;
    private String receiverAcc;
    private String receiverName;
    private int status;
    /**
     * Unlike ShareInfo, whose privilege is a String, this privilege is an int and crosses the
     * Parcel with writeInt and readInt.
     */
    private int privilege;
    private String headPictureURL;
    private String headPictureLocalPath;
    private long lastUpdatePicTime;

    public ShareReceiver() {
    }

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public String getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(String receiverID) {
        this.receiverID = receiverID;
    }

    public String getReceiverAcc() {
        return receiverAcc;
    }

    public void setReceiverAcc(String receiverAcc) {
        this.receiverAcc = receiverAcc;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    public void setHeadPictureURL(String headPictureURL) {
        this.headPictureURL = headPictureURL;
    }

    public String getHeadPictureLocalPath() {
        return headPictureLocalPath;
    }

    public void setHeadPictureLocalPath(String headPictureLocalPath) {
        this.headPictureLocalPath = headPictureLocalPath;
    }

    public long getLastUpdatePicTime() {
        return lastUpdatePicTime;
    }

    public void setLastUpdatePicTime(long lastUpdatePicTime) {
        this.lastUpdatePicTime = lastUpdatePicTime;
    }

    public int describeContents() {
        // 0, because no field is a file descriptor.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Six strings and ints in turn, then the long lastUpdatePicTime. readFromParcel must
        // mirror each type and position, since a Parcel holds no field names.
        dest.writeString(this.shareID);
        dest.writeString(this.receiverID);
        dest.writeString(this.receiverAcc);
        dest.writeString(this.receiverName);
        dest.writeInt(this.status);
        dest.writeInt(this.privilege);
        dest.writeString(this.headPictureURL);
        dest.writeString(this.headPictureLocalPath);
        dest.writeLong(this.lastUpdatePicTime);
    }

    public void readFromParcel(Parcel in) {
        this.shareID = in.readString();
        this.receiverID = in.readString();
        this.receiverAcc = in.readString();
        this.receiverName = in.readString();
        this.status = in.readInt();
        this.privilege = in.readInt();
        // Null URL or path values survive the round trip as null.
        this.headPictureURL = in.readString();
        this.headPictureLocalPath = in.readString();
        this.lastUpdatePicTime = in.readLong();
    }
}
