/*
 * App-to-album holder that parcels four strings, an int and a typed list of AppConf, in one order
 * shared by writeToParcel and readFromParcel.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * An app whose pictures upload to an album of their own. Crosses the gallery AIDL as a Parcelable.
 */
public class AppInfo implements Parcelable {
    /**
     * Creates an empty object and fills it in place from the parcel.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            AppInfo info = new AppInfo();
            info.readFromParcel(in);
            return info;
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    private String pkgName;
    private String appName;
    private String albumId;
    private String albumName;
    private int order;
    /**
     * Crosses the parcel element by element, so AppConf must be Parcelable with a CREATOR, which
     * createTypedArrayList uses.
     */
    private List<AppConf> appConf;

    public AppInfo() {
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public List<AppConf> getAppConf() {
        return appConf;
    }

    public void setAppConf(List<AppConf> appConf) {
        this.appConf = appConf;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeString(this.appName);
        dest.writeString(this.albumId);
        dest.writeString(this.albumName);
        dest.writeInt(this.order);
        // writeTypedList writes a -1 length for a null list and otherwise each element through its
        // own writeToParcel.
        dest.writeTypedList(this.appConf);
    }

    public void readFromParcel(Parcel in) {
        this.pkgName = in.readString();
        this.appName = in.readString();
        this.albumId = in.readString();
        this.albumName = in.readString();
        this.order = in.readInt();
        // createTypedArrayList returns null for a list written as null and otherwise a new
        // ArrayList, so the receiver never shares the sender's list.
        this.appConf = in.createTypedArrayList(AppConf.CREATOR);
    }
}
