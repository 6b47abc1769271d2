/*
 * Holds a set of int-valued switches for photo and share uploading, downloading, pausing and
 * related tasks, plus a Bundle of per-package int allowances, and moves them between processes as
 * a Parcelable. Callers fill it through the setters, each of which also raises the isChange flag,
 * and read most values back through getters. Rebuilding runs from CREATOR through the
 * package-private constructor into readFromParcel, which must mirror writeToParcel field for
 * field. The isChange flag is never written to the Parcel, so it stays local to each instance.
 */
package com.huawei.android.cg.vo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TaskState implements Parcelable {
    public static final String BUNDLE_TAG = "IProcessor";
    /**
     * CONDITION and FORBIDDEN are the 1 and 2 the appTaskAllow comment speaks of. No setter checks
     * its argument against them, so any int is stored as given, and a fresh instance holds 0 in
     * every field.
     */
    public static final int CONDITION = 1;
    /**
     * The framework calls createFromParcel to rebuild an instance through the package-private
     * constructor, so a received copy starts with isChange false. newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Creator<TaskState> CREATOR = new Creator<TaskState>() {
        public TaskState createFromParcel(Parcel source) {
            return new TaskState(source);
        }

        public TaskState[] newArray(int size) {
            return new TaskState[size];
        }
    };
    public static final int FORBIDDEN = 2;
    private int albumUseAllow;
    private int clearAll;
    /**
     * Dirty flag raised by every setter, including setAppTaskAllow, even when the new value equals
     * the old one. Nothing in the class clears it.
     */
    private boolean isChange;
    private int pausePhoto;
    private int pauseShare;
    private int photoAutoDownload;
    private int photoAutoUpload;
    private int photoUploadAllow;
    private int screenShotUploadAllow;
    private int shareAutoDownload;
    private int shareAutoUpload;
    private int stopAllTask;
    private int videoUploadAllow;
    private int cloudPhotoUseAllow;
    private int pushRegisterStatus;
    private int groupAsyncAllow;
    private int manualDownloadAllow;
    private int manualUploadAllow;
    /**
     * Upload allowance of each app package (key: package name), the same 1/2 values as above.
     */
    private Bundle appTaskAllow = new Bundle();

    public int getPhotoAutoUpload() {
        return this.photoAutoUpload;
    }

    /**
     * Like every setter here, it stores the value as given and marks the instance changed. For
     * example, setPhotoAutoUpload(1) on a fresh object leaves photoAutoUpload at 1 and makes
     * isChange() return true.
     */
    public void setPhotoAutoUpload(int photoAutoUpload) {
        this.photoAutoUpload = photoAutoUpload;
        this.isChange = true;
    }

    public int getShareAutoUpload() {
        return this.shareAutoUpload;
    }

    public void setShareAutoUpload(int shareAutoUpload) {
        this.shareAutoUpload = shareAutoUpload;
        this.isChange = true;
    }

    public int getPhotoAutoDownload() {
        return this.photoAutoDownload;
    }

    public void setPhotoAutoDownload(int photoAutoDownload) {
        this.photoAutoDownload = photoAutoDownload;
        this.isChange = true;
    }

    public int getShareAutoDownload() {
        return this.shareAutoDownload;
    }

    public void setShareAutoDownload(int shareAutoDownload) {
        this.shareAutoDownload = shareAutoDownload;
        this.isChange = true;
    }

    public int getStopAllTask() {
        return this.stopAllTask;
    }

    public void setStopAllTask(int stopAllTask) {
        this.stopAllTask = stopAllTask;
        this.isChange = true;
    }

    public int getClearAll() {
        return this.clearAll;
    }

    public void setClearAll(int clearAll) {
        this.clearAll = clearAll;
        this.isChange = true;
    }

    public int getPausePhoto() {
        return this.pausePhoto;
    }

    public void setPausePhoto(int pausePhoto) {
        this.pausePhoto = pausePhoto;
        this.isChange = true;
    }

    public int getPauseShare() {
        return this.pauseShare;
    }

    public void setPauseShare(int pauseShare) {
        this.pauseShare = pauseShare;
        this.isChange = true;
    }

    /**
     * Returns the stored int unchanged. Despite the is prefix there is no boolean conversion, so
     * callers compare the number themselves.
     */
    public int isPhotoUploadAllow() {
        return this.photoUploadAllow;
    }

    public void setPhotoUploadAllow(int photoUploadAllow) {
        this.photoUploadAllow = photoUploadAllow;
        this.isChange = true;
    }

    public int isScreenShotUploadAllow() {
        return this.screenShotUploadAllow;
    }

    public void setScreenShotUploadAllow(int screenShotUploadAllow) {
        this.screenShotUploadAllow = screenShotUploadAllow;
        this.isChange = true;
    }

    public int isVideoUploadAllow() {
        return this.videoUploadAllow;
    }

    public void setVideoUploadAllow(int videoUploadAllow) {
        this.videoUploadAllow = videoUploadAllow;
        this.isChange = true;
    }

    public int isAlbumUseAllow() {
        return this.albumUseAllow;
    }

    public void setAlbumUseAllow(int albumUseAllow) {
        this.albumUseAllow = albumUseAllow;
        this.isChange = true;
    }

    /**
     * This setter and the four after it have no matching getter, so their values leave an instance
     * only through writeToParcel.
     */
    public void setCloudPhotoUseAllow(int cloudPhotoUseAllow) {
        this.cloudPhotoUseAllow = cloudPhotoUseAllow;
        this.isChange = true;
    }

    public void setPushRegisterStatus(int pushRegisterStatus) {
        this.pushRegisterStatus = pushRegisterStatus;
        this.isChange = true;
    }

    public void setGroupAsyncAllow(int groupAsyncAllow) {
        this.groupAsyncAllow = groupAsyncAllow;
        this.isChange = true;
    }

    public void setManualDownloadAllow(int manualDownloadAllow) {
        this.manualDownloadAllow = manualDownloadAllow;
        this.isChange = true;
    }

    public void setManualUploadAllow(int manualUploadAllow) {
        this.manualUploadAllow = manualUploadAllow;
        this.isChange = true;
    }

    /**
     * Bundle.putInt replaces any value already stored under the same package name, so the last
     * call wins. Putting 1 and then 2 for one name leaves 2.
     */
    public void setAppTaskAllow(String packageName, int allow) {
        this.appTaskAllow.putInt(packageName, allow);
        this.isChange = true;
    }

    public boolean isChange() {
        return this.isChange;
    }

    /**
     * Prints only eleven of the int fields. screenShotUploadAllow, the five setter-only fields,
     * the app Bundle and isChange do not appear.
     */
    public String toString() {
        return "TaskState [photoUploadAllow=" + this.photoUploadAllow + ", videoUploadAllow=" + this.videoUploadAllow + ", albumUseAllow=" + this.albumUseAllow + ", photoAutoUpload=" + this.photoAutoUpload + ", shareAutoUpload=" + this.shareAutoUpload + ", photoAutoDownload=" + this.photoAutoDownload + ", shareAutoDownload=" + this.shareAutoDownload + ", stopAllTask=" + this.stopAllTask + ", clearAll=" + this.clearAll + ", pausePhoto=" + this.pausePhoto + ", pauseShare=" + this.pauseShare + "]";
    }

    /**
     * Every int starts at 0, the app Bundle is empty and isChange is false.
     */
    public TaskState() {
    }

    TaskState(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, dropping or moving
     * a field on one side only shifts every later value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        // isChange is left untouched here. An instance that already had a setter called stays
        // marked changed after its values are overwritten from the Parcel.
        this.photoUploadAllow = in.readInt();
        this.videoUploadAllow = in.readInt();
        this.albumUseAllow = in.readInt();
        this.photoAutoUpload = in.readInt();
        this.shareAutoUpload = in.readInt();
        this.photoAutoDownload = in.readInt();
        this.shareAutoDownload = in.readInt();
        this.stopAllTask = in.readInt();
        this.clearAll = in.readInt();
        this.pausePhoto = in.readInt();
        this.pauseShare = in.readInt();
        this.screenShotUploadAllow = in.readInt();
        this.cloudPhotoUseAllow = in.readInt();
        this.pushRegisterStatus = in.readInt();
        this.groupAsyncAllow = in.readInt();
        this.manualDownloadAllow = in.readInt();
        this.manualUploadAllow = in.readInt();
        // Replaces the Bundle object rather than merging into it, so package entries set before
        // this call are lost. The class loader is handed on for unparcelling the Bundle's values.
        this.appTaskAllow = in.readBundle(getClass().getClassLoader());
    }

    /**
     * 0 tells the framework the parcelled data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format shared with readFromParcel, ending with
     * the app allowances. Both methods must change together. The flag argument is not used.
     */
    public void writeToParcel(Parcel dest, int flag) {
        // Seventeen ints come first, at 4 bytes each, so the Bundle starts 68 bytes after this
        // object's first value.
        dest.writeInt(this.photoUploadAllow);
        dest.writeInt(this.videoUploadAllow);
        dest.writeInt(this.albumUseAllow);
        dest.writeInt(this.photoAutoUpload);
        dest.writeInt(this.shareAutoUpload);
        dest.writeInt(this.photoAutoDownload);
        dest.writeInt(this.shareAutoDownload);
        dest.writeInt(this.stopAllTask);
        dest.writeInt(this.clearAll);
        dest.writeInt(this.pausePhoto);
        dest.writeInt(this.pauseShare);
        dest.writeInt(this.screenShotUploadAllow);
        dest.writeInt(this.cloudPhotoUseAllow);
        dest.writeInt(this.pushRegisterStatus);
        dest.writeInt(this.groupAsyncAllow);
        dest.writeInt(this.manualDownloadAllow);
        dest.writeInt(this.manualUploadAllow);
        dest.writeBundle(this.appTaskAllow);
    }
}
