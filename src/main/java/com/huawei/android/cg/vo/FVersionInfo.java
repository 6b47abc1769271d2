/*
 * Holds one version string and carries it across Android parcels. writeToParcel writes that single
 * string, and CREATOR rebuilds the object through the package-private Parcel constructor, which
 * reads it back via readFromParcel.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class FVersionInfo implements Parcelable {
    private String fversion;

    public String getFversion() {
        return fversion;
    }

    public void setFversion(String fversion) {
        this.fversion = fversion;
    }

    public String toString() {
        return "FVersionInfo [fversion=" + fversion + "]";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the one string that writeToParcel wrote, so a null fversion round-trips as null.
     */
    public void readFromParcel(Parcel in) {
        fversion = in.readString();
    }

    public FVersionInfo() {
    }

    FVersionInfo(Parcel in) {
        readFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fversion);
    }

    public static final Creator<FVersionInfo> CREATOR = new Creator<FVersionInfo>() {
        public FVersionInfo createFromParcel(Parcel source) {
            return new FVersionInfo(source);
        }

        public FVersionInfo[] newArray(int size) {
            return new FVersionInfo[size];
        }
    };
}
