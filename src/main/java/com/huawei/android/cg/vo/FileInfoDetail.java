/*
 * Adds a file's transfer progress and three free text fields to what FileInfo holds, so all of
 * them can pass between processes in one Parcel. On write the parent's part goes first and on read
 * it is taken first, then this class's four fields follow in a fixed order.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file with the detail of its transfer: how far it got, and extra fields. Crosses the gallery AIDL as a Parcelable.
 */
public class FileInfoDetail extends FileInfo {
    public static final Creator<FileInfoDetail> CREATOR = new Creator<FileInfoDetail>() {
        public FileInfoDetail createFromParcel(Parcel in) {
            FileInfoDetail info = new FileInfoDetail();
            info.readFromParcel(in);
            return info;
        }

        public FileInfoDetail[] newArray(int size) {
            return new FileInfoDetail[size];
        }
    };

    private long sizeProgress;
    private String ext1;
    private String ext2;
    private String ext3;

    public FileInfoDetail() {
    }

    public long getSizeProgress() {
        return sizeProgress;
    }

    public void setSizeProgress(long sizeProgress) {
        this.sizeProgress = sizeProgress;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields come before the long and the three strings. readFromParcel must keep
        // the same order and types, or every later value is read from the wrong bytes.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.sizeProgress);
        dest.writeString(this.ext1);
        dest.writeString(this.ext2);
        dest.writeString(this.ext3);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // A null ext string comes back as null, because readString returns null for what
        // writeString wrote for null.
        this.sizeProgress = in.readLong();
        this.ext1 = in.readString();
        this.ext2 = in.readString();
        this.ext3 = in.readString();
    }
}
