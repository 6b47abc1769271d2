/*
 * Category holder whose Parcel round trip carries strings, a long, two ints and the albumList
 * strings, in one order shared by writeToParcel and readFromParcel.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A tag category of the gallery. Crosses the gallery AIDL as a Parcelable.
 */
public class CategoryInfo implements Parcelable {
    /**
     * Creates an empty category and fills every field from the parcel.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        public CategoryInfo createFromParcel(Parcel in) {
            CategoryInfo info = new CategoryInfo();
            info.readFromParcel(in);
            return info;
        }

        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    private String categoryId;
    private String categoryName;
    /**
     * createTime and the two counts stay 0 until set or read.
     */
    private long createTime;
    private int photoNum;
    private int tagNum;
    private String localPath;
    private String hash;
    /**
     * Held by reference: setAlbumList and getAlbumList pass the same list object, so a caller's
     * later changes show here.
     */
    private ArrayList<String> albumList;

    public CategoryInfo() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public int getTagNum() {
        return tagNum;
    }

    public void setTagNum(int tagNum) {
        this.tagNum = tagNum;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public ArrayList<String> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(ArrayList<String> albumList) {
        this.albumList = albumList;
    }

    /**
     * 0: no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order here (string, string, long, int, int, string, string, list) must match
     * readFromParcel; writeStringList writes a -1 length for a null list.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeLong(this.createTime);
        dest.writeInt(this.photoNum);
        dest.writeInt(this.tagNum);
        dest.writeString(this.localPath);
        dest.writeString(this.hash);
        dest.writeStringList(this.albumList);
    }

    /**
     * createStringArrayList gives null for a list written as null and a new ArrayList otherwise,
     * so the receiver's list is its own.
     */
    public void readFromParcel(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.createTime = in.readLong();
        this.photoNum = in.readInt();
        this.tagNum = in.readInt();
        this.localPath = in.readString();
        this.hash = in.readString();
        this.albumList = in.createStringArrayList();
    }
}
