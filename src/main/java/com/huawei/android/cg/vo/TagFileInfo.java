/*
 * Describes one file that belongs to a tag, with the face found in it, the remote and local paths
 * of its image and thumbnails, four ints x, y, width and height, a link count, a version and the
 * albums that hold it. It is a plain value holder: setters store what they get, getters return it,
 * and the only logic is the Parcel round trip. writeToParcel writes nineteen values in a fixed
 * order and readFromParcel reads them back in that order, so both ends of the interface must share
 * this layout. albumList is the only collection and is passed by reference, not copied.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A file under a tag, with the face it shows. Crosses the gallery AIDL as a Parcelable.
 */
public class TagFileInfo implements Parcelable {
    public static final Creator<TagFileInfo> CREATOR = new Creator<TagFileInfo>() {
        // Each call yields a new object, so two reads of the same data never share an albumList.
        public TagFileInfo createFromParcel(Parcel in) {
            TagFileInfo info = new TagFileInfo();
            info.readFromParcel(in);
            return info;
        }

        public TagFileInfo[] newArray(int size) {
            return new TagFileInfo[size];
        }
    };

    private String fileID;
    private String tagId;
    private String categoryId;
    private String hash;
    private long createTime;
    private String faceId;
    private String faceFileId;
    private String faceUrl;
    private String thumbUrl;
    private String localRealPath;
    private String localThumbPath;
    private String localBigThumbPath;
    private int x;
    private int y;
    private int width;
    private int height;
    private int nlinks;
    private long tversion;
    /**
     * Declared as ArrayList, not List, so the ArrayList that createStringArrayList returns is
     * stored directly without a cast.
     */
    private ArrayList<String> albumList;

    public TagFileInfo() {
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getFaceFileId() {
        return faceFileId;
    }

    public void setFaceFileId(String faceFileId) {
        this.faceFileId = faceFileId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLocalRealPath() {
        return localRealPath;
    }

    public void setLocalRealPath(String localRealPath) {
        this.localRealPath = localRealPath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public String getLocalBigThumbPath() {
        return localBigThumbPath;
    }

    public void setLocalBigThumbPath(String localBigThumbPath) {
        this.localBigThumbPath = localBigThumbPath;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getNlinks() {
        return nlinks;
    }

    public void setNlinks(int nlinks) {
        this.nlinks = nlinks;
    }

    public long getTversion() {
        return tversion;
    }

    public void setTversion(long tversion) {
        this.tversion = tversion;
    }

    public ArrayList<String> getAlbumList() {
        // Returns the stored list itself, so edits through it change this object and what the next
        // writeToParcel sends.
        return albumList;
    }

    public void setAlbumList(ArrayList<String> albumList) {
        // Stores the caller's list without copying, so later changes the caller makes to it show
        // here.
        this.albumList = albumList;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Order is four strings, the createTime long, seven strings, five ints, the tversion long,
        // then the list. readFromParcel follows the same sequence.
        dest.writeString(this.fileID);
        dest.writeString(this.tagId);
        dest.writeString(this.categoryId);
        dest.writeString(this.hash);
        dest.writeLong(this.createTime);
        dest.writeString(this.faceId);
        dest.writeString(this.faceFileId);
        dest.writeString(this.faceUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.localRealPath);
        dest.writeString(this.localThumbPath);
        dest.writeString(this.localBigThumbPath);
        // x, y, width and height are sent as they are; nothing here checks their range or that
        // width and height are positive.
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.nlinks);
        dest.writeLong(this.tversion);
        // Written last. A null albumList is marked as such and reads back as null, while an empty
        // one reads back empty.
        dest.writeStringList(this.albumList);
    }

    public void readFromParcel(Parcel in) {
        this.fileID = in.readString();
        this.tagId = in.readString();
        this.categoryId = in.readString();
        this.hash = in.readString();
        // createTime is read as a long right after the fourth string; reading it as an int would
        // shift every later field by four bytes.
        this.createTime = in.readLong();
        this.faceId = in.readString();
        this.faceFileId = in.readString();
        this.faceUrl = in.readString();
        this.thumbUrl = in.readString();
        this.localRealPath = in.readString();
        this.localThumbPath = in.readString();
        this.localBigThumbPath = in.readString();
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.nlinks = in.readInt();
        // tversion is the second long and the last scalar before the list.
        this.tversion = in.readLong();
        this.albumList = in.createStringArrayList();
    }
}
