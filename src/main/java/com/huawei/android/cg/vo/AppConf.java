/*
 * Parcelable value object holding one app's settings: package name, version, file type, local
 * upload path, file extension, switch status and album id. Instances cross process or component
 * boundaries through writeToParcel and CREATOR, which rebuilds them via the package-private Parcel
 * constructor and readFromParcel.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConf implements Parcelable {
    private String albumID;

    private String appVersion;

    private String fileExt;

    private int fileType;

    private String localUploadPath;

    private String pkgName;

    private int switchStatus;

    public AppConf() {
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getLocalUploadPath() {
        return this.localUploadPath;
    }

    public void setLocalUploadPath(String localUploadPath) {
        this.localUploadPath = localUploadPath;
    }

    public String getFileExt() {
        return this.fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getSwitchStatus() {
        return this.switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getAlbumId() {
        return this.albumID;
    }

    public void setAlbumId(String albumID) {
        this.albumID = albumID;
    }

    public String toString() {
        // 128 is only an initial capacity hint; the builder grows if the values are longer. The
        // text lists every field except albumID.
        StringBuilder sb = new StringBuilder(128);
        sb.append("AppInfo [pkgName=").append(this.pkgName).append(", appVersion=").append(this.appVersion).append(", fileType=").append(this.fileType).append(", localUploadPath=").append(this.localUploadPath).append(", fileExt=").append(this.fileExt).append(", switchStatus=").append(this.switchStatus).append("]");
        return sb.toString();
    }

    /**
     * Package-private so only CREATOR builds instances from a parcel.
     */
    AppConf(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in the exact order writeToParcel writes: pkgName, appVersion, fileType,
     * localUploadPath, fileExt, switchStatus, albumID. A field added on one side must be added on the other
     * at the same position.
     */
    public void readFromParcel(Parcel in) {
        this.pkgName = in.readString();
        this.appVersion = in.readString();
        this.fileType = in.readInt();
        this.localUploadPath = in.readString();
        this.fileExt = in.readString();
        this.switchStatus = in.readInt();
        this.albumID = in.readString();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; the write order mirrors readFromParcel.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(this.pkgName);
        dest.writeString(this.appVersion);
        dest.writeInt(this.fileType);
        dest.writeString(this.localUploadPath);
        dest.writeString(this.fileExt);
        dest.writeInt(this.switchStatus);
        dest.writeString(this.albumID);
    }

    /**
     * Android looks up this static field to unmarshal AppConf; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<AppConf> CREATOR = new Creator<AppConf>() {
        public AppConf createFromParcel(Parcel source) {
            return new AppConf(source);
        }

        public AppConf[] newArray(int size) {
            return new AppConf[size];
        }
    };
}
