/*
 * Holds one batch of files added to a share: who added it, when, and how many photos and videos it
 * has, as plain fields with getters and setters. writeToParcel and readFromParcel move the nine
 * fields in one fixed order, and CREATOR uses readFromParcel to rebuild an object on the receiving
 * side. No field is checked or derived, so counts and ids are passed on as given.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A batch of files added together to a share by one creator. Crosses the gallery AIDL as a Parcelable.
 */
public class FileInfoGroup implements Parcelable {
    /**
     * Rebuilds a group by reading into a fresh empty instance; newArray only allocates a typed
     * array of nulls for the framework.
     */
    public static final Creator<FileInfoGroup> CREATOR = new Creator<FileInfoGroup>() {
        public FileInfoGroup createFromParcel(Parcel in) {
            FileInfoGroup info = new FileInfoGroup();
            info.readFromParcel(in);
            return info;
        }

        public FileInfoGroup[] newArray(int size) {
            return new FileInfoGroup[size];
        }
    };

    private String albumID;
    private String userID;
    private String createrId;
    private String createrAccount;
    private String createrNickName;
    private int batchId;
    /**
     * The batch creation time is a long and must stay paired with writeLong and readLong, since an
     * int read here would misalign the two counts after it.
     */
    private long batchCtime;
    private int photoNum;
    private int videoNum;

    public FileInfoGroup() {
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterAccount() {
        return createrAccount;
    }

    public void setCreaterAccount(String createrAccount) {
        this.createrAccount = createrAccount;
    }

    public String getCreaterNickName() {
        return createrNickName;
    }

    public void setCreaterNickName(String createrNickName) {
        this.createrNickName = createrNickName;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public long getBatchCtime() {
        return batchCtime;
    }

    public void setBatchCtime(long batchCtime) {
        this.batchCtime = batchCtime;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Five strings, then int, long, int, int: readFromParcel must read exactly this sequence.
        // A null string is written as null and read back as null.
        dest.writeString(this.albumID);
        dest.writeString(this.userID);
        dest.writeString(this.createrId);
        dest.writeString(this.createrAccount);
        dest.writeString(this.createrNickName);
        dest.writeInt(this.batchId);
        dest.writeLong(this.batchCtime);
        dest.writeInt(this.photoNum);
        dest.writeInt(this.videoNum);
    }

    public void readFromParcel(Parcel in) {
        this.albumID = in.readString();
        this.userID = in.readString();
        this.createrId = in.readString();
        this.createrAccount = in.readString();
        this.createrNickName = in.readString();
        this.batchId = in.readInt();
        this.batchCtime = in.readLong();
        this.photoNum = in.readInt();
        this.videoNum = in.readInt();
    }
}
