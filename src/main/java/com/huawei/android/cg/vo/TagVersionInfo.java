/*
 * Parcelable holder for a single tag version string, written to and read from a parcel as one
 * string through CREATOR.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class TagVersionInfo implements Parcelable {
    private String tagVersion;

    public String getTagVersion() {
        return this.tagVersion;
    }

    public void setTagVersion(String tagVersion) {
        this.tagVersion = tagVersion;
    }

    public String toString() {
        return "TagVersionInfo [tagVersion=" + this.tagVersion + "]";
    }

    public TagVersionInfo() {
    }

    /**
     * Used only by CREATOR to rebuild an instance from a parcel.
     */
    TagVersionInfo(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.tagVersion = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; exactly one string is written, matching the single read in
     * readFromParcel.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(this.tagVersion);
    }

    public static final Creator<TagVersionInfo> CREATOR = new Creator<TagVersionInfo>() {
        public TagVersionInfo createFromParcel(Parcel source) {
            return new TagVersionInfo(source);
        }

        public TagVersionInfo[] newArray(int size) {
            return new TagVersionInfo[size];
        }
    };
}
