/*
 * Holds one gallery tag (id, name, category, creation time, file count, a local path, a face file
 * id, a version and one extra string) and carries it across processes in a Parcel. writeToParcel
 * and readFromParcel handle the nine fields in the same fixed order. CREATOR builds each received
 * object from the empty constructor through readFromParcel.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag (category member) of the gallery, such as a face. Crosses the gallery AIDL as a Parcelable.
 */
public class TagInfo implements Parcelable {
    public static final Creator<TagInfo> CREATOR = new Creator<TagInfo>() {
        public TagInfo createFromParcel(Parcel in) {
            TagInfo info = new TagInfo();
            info.readFromParcel(in);
            return info;
        }

        public TagInfo[] newArray(int size) {
            return new TagInfo[size];
        }
    };

    private String tagId;
    private String tagName;
    private String categoryId;
    private long createTime;
    /**
     * fileNum is an int while createTime and version are longs; the write and read calls for each
     * must use the same width.
     */
    private int fileNum;
    private String localPath;
    private String faceFileId;
    private long version;
    private String ext1;

    public TagInfo() {
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFaceFileId() {
        return faceFileId;
    }

    public void setFaceFileId(String faceFileId) {
        this.faceFileId = faceFileId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public int describeContents() {
        // 0, since no field is a file descriptor.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Order is three strings, createTime, fileNum, two strings, version, ext1. readFromParcel
        // mirrors it, so a field added on one side only corrupts every value after it.
        dest.writeString(this.tagId);
        dest.writeString(this.tagName);
        dest.writeString(this.categoryId);
        dest.writeLong(this.createTime);
        dest.writeInt(this.fileNum);
        dest.writeString(this.localPath);
        dest.writeString(this.faceFileId);
        dest.writeLong(this.version);
        dest.writeString(this.ext1);
    }

    public void readFromParcel(Parcel in) {
        this.tagId = in.readString();
        this.tagName = in.readString();
        this.categoryId = in.readString();
        this.createTime = in.readLong();
        this.fileNum = in.readInt();
        this.localPath = in.readString();
        this.faceFileId = in.readString();
        this.version = in.readLong();
        // A null ext1 comes back as null.
        this.ext1 = in.readString();
    }
}
