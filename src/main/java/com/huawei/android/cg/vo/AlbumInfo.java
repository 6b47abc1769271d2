/*
 * Holder of album fields whose Parcel round trip mixes strings, longs and ints. Both parcel
 * methods must keep the same order and types, since each read takes the next value of its width.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud album. Crosses the gallery AIDL as a Parcelable.
 */
public class AlbumInfo implements Parcelable {
    /**
     * Creates an empty album and lets readFromParcel set every field.
     */
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        public AlbumInfo createFromParcel(Parcel in) {
            AlbumInfo info = new AlbumInfo();
            info.readFromParcel(in);
            return info;
        }

        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    private String albumID;
    private String albumName;
    /**
     * Numbers stay 0 after the default constructor and are written as 0 when never set.
     */
    private long createTime;
    private int photoNum;
    private String source;
    private long flversion;
    private int iversion;
    private long totalSize;

    public AlbumInfo() {
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    /**
     * 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Eight values in a fixed order: string, string, long, int, string, long, int, long;
     * readFromParcel mirrors it exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumID);
        dest.writeString(this.albumName);
        dest.writeLong(this.createTime);
        dest.writeInt(this.photoNum);
        dest.writeString(this.source);
        dest.writeLong(this.flversion);
        dest.writeInt(this.iversion);
        dest.writeLong(this.totalSize);
    }

    /**
     * A readInt in place of a readLong would put the reads out of step, so every later field, such
     * as source after photoNum, would come back wrong.
     */
    public void readFromParcel(Parcel in) {
        this.albumID = in.readString();
        this.albumName = in.readString();
        this.createTime = in.readLong();
        this.photoNum = in.readInt();
        this.source = in.readString();
        this.flversion = in.readLong();
        this.iversion = in.readInt();
        this.totalSize = in.readLong();
    }
}
