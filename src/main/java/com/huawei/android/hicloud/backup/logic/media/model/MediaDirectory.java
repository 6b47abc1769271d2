/*
 * Immutable value of one server directory that can cross process boundaries as a Parcel:
 * writeToParcel writes name, size and count, and CREATOR reads them back in that order.
 */
package com.huawei.android.hicloud.backup.logic.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media directory on the server: its name, the space it uses and how many files it holds
 * (-1 when not known).
 */
public class MediaDirectory implements Parcelable {
    public static final Parcelable.Creator<MediaDirectory> CREATOR = new Parcelable.Creator<MediaDirectory>() {
        @Override
        public MediaDirectory createFromParcel(Parcel in) {
            // Reads in the same order writeToParcel writes (string, long, long); changing one
            // order without the other swaps size and count or misreads the name.
            return new MediaDirectory(in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public MediaDirectory[] newArray(int size) {
            return new MediaDirectory[size];
        }
    };

    private String directoryName;

    private long size;

    private long count;

    public MediaDirectory(String directoryName, long size, long count) {
        this.directoryName = directoryName;
        this.size = size;
        this.count = count;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public long getSize() {
        return size;
    }

    public long getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(directoryName);
        dest.writeLong(size);
        dest.writeLong(count);
    }
}
