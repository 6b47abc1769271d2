/*
 * Parcelable holder of three string-keyed Bundles: boolean type-change flags, integer scan states
 * and integer upload states. Keyed getters return false or 0 when a key is absent. The Bundle
 * getters hand out the live Bundles, so callers' edits change this object. All three are written
 * and read in a fixed order.
 */
package com.huawei.android.cg.vo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TaskFileStatus implements Parcelable {
    /**
     * Initialised so keyed getters and setters work on a fresh instance without null checks.
     */
    private Bundle fileUploadTypeChange = new Bundle();

    private Bundle fileUploadScanStatus = new Bundle();

    private Bundle fileUploadStatus = new Bundle();

    public TaskFileStatus() {
    }

    /**
     * Used by CREATOR; the type-change, scan-status and upload-status Bundles from the field
     * initializers are replaced by those read from the parcel.
     */
    TaskFileStatus(Parcel in) {
        readFromParcel(in);
    }

    /**
     * An absent key reads as false, the same as an explicit false.
     */
    public boolean getFileUploadTypeChange(String key) {
        return this.fileUploadTypeChange.getBoolean(key, false);
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Bundle getFileUploadTypeChange() {
        return this.fileUploadTypeChange;
    }

    public void setFileUploadTypeChange(String key, boolean value) {
        this.fileUploadTypeChange.putBoolean(key, value);
    }

    public Bundle getFileUploadScanStatus() {
        return this.fileUploadScanStatus;
    }

    /**
     * Returns 0 both for an absent key and for a stored 0; callers cannot tell the two apart.
     */
    public int getFileUploadScanStatus(String key) {
        return this.fileUploadScanStatus.getInt(key, 0);
    }

    public void setFileUploadScanStatus(String key, int value) {
        this.fileUploadScanStatus.putInt(key, value);
    }

    public Bundle getFileUploadStatus() {
        return this.fileUploadStatus;
    }

    /**
     * Like the scan status getter, 0 covers both an absent key and a stored 0.
     */
    public int getFileUploadStatus(String key) {
        return this.fileUploadStatus.getInt(key, 0);
    }

    public void setFileUploadStatus(String key, int value) {
        this.fileUploadStatus.putInt(key, value);
    }

    public String toString() {
        return "TaskFileStatus [fileUploadTypeChange=" + this.fileUploadTypeChange + ", fileUploadScanStatus=" + this.fileUploadScanStatus + "]";
    }

    /**
     * Reads the Bundles in the order writeToParcel writes them: type changes first, then scan
     * status, then upload status.
     */
    public void readFromParcel(Parcel in) {
        this.fileUploadTypeChange = in.readBundle();
        this.fileUploadScanStatus = in.readBundle();
        this.fileUploadStatus = in.readBundle();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; the three Bundles go out in the order readFromParcel expects.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeBundle(this.fileUploadTypeChange);
        dest.writeBundle(this.fileUploadScanStatus);
        dest.writeBundle(this.fileUploadStatus);
    }

    /**
     * Required by Android to unmarshal TaskFileStatus; newArray returns an array of nulls.
     */
    public static final Creator<TaskFileStatus> CREATOR = new Creator<TaskFileStatus>() {
        public TaskFileStatus createFromParcel(Parcel source) {
            return new TaskFileStatus(source);
        }

        public TaskFileStatus[] newArray(int size) {
            return new TaskFileStatus[size];
        }
    };
}
