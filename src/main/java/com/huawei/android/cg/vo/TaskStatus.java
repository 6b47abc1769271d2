/*
 * Holds upload status for photos and videos, each as a status int, a last-upload long and a change
 * flag, and moves it between processes as a Parcelable. Only the two statuses and the two times
 * cross the Parcel. The two boolean flags are neither written nor read, so an instance built by
 * CREATOR has both set to false.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskStatus implements Parcelable {
    /**
     * Rebuilds an instance through the package-private constructor. newArray only allocates a
     * null-filled array.
     */
    public static final Creator<TaskStatus> CREATOR = new Creator<TaskStatus>() {
        public TaskStatus createFromParcel(Parcel source) {
            return new TaskStatus(source);
        }

        public TaskStatus[] newArray(int size) {
            return new TaskStatus[size];
        }
    };
    private long photoLastUpTime;
    private boolean photoUpHaveChange;
    private int photoUpStatus;
    private long videoLastUpTime;
    private boolean videoUpHaveChange;
    private int videoUpStatus;

    public int getPhotoUpStatus() {
        return this.photoUpStatus;
    }

    public void setPhotoUpStatus(int photoUpStatus) {
        this.photoUpStatus = photoUpStatus;
    }

    public int getVideoUpStatus() {
        return this.videoUpStatus;
    }

    public void setVideoUpStatus(int videoUpStatus) {
        this.videoUpStatus = videoUpStatus;
    }

    public long getPhotoLastUpTime() {
        return this.photoLastUpTime;
    }

    public void setPhotoLastUpTime(long photoLastUpTime) {
        this.photoLastUpTime = photoLastUpTime;
    }

    public long getVideoLastUpTime() {
        return this.videoLastUpTime;
    }

    public void setVideoLastUpTime(long videoLastUpTime) {
        this.videoLastUpTime = videoLastUpTime;
    }

    public boolean isPhotoUpHaveChange() {
        return this.photoUpHaveChange;
    }

    public void setPhotoUpHaveChange(boolean photoUpHaveChange) {
        this.photoUpHaveChange = photoUpHaveChange;
    }

    public boolean isVideoUpHaveChange() {
        return this.videoUpHaveChange;
    }

    public void setVideoUpHaveChange(boolean videoUpHaveChange) {
        this.videoUpHaveChange = videoUpHaveChange;
    }

    /**
     * Prints the two flags as well, so a log of a received copy always shows them false even when
     * the sender had them true.
     */
    public String toString() {
        return "TaskStatus [photoUpStatus=" + this.photoUpStatus + ", videoUpStatus=" + this.videoUpStatus + ", photoLastUpTime=" + this.photoLastUpTime + ", videoLastUpTime=" + this.videoLastUpTime + ", photoUpHaveChange=" + this.photoUpHaveChange + ", videoUpHaveChange=" + this.videoUpHaveChange + "]";
    }

    /**
     * All fields start at 0 or false.
     */
    public TaskStatus() {
    }

    TaskStatus(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads int, int, long, long in the same order writeToParcel writes them, 24 bytes in all.
     * Swapping an int read and a long read shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        this.photoUpStatus = in.readInt();
        this.videoUpStatus = in.readInt();
        this.photoLastUpTime = in.readLong();
        this.videoLastUpTime = in.readLong();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(this.photoUpStatus);
        dest.writeInt(this.videoUpStatus);
        dest.writeLong(this.photoLastUpTime);
        dest.writeLong(this.videoLastUpTime);
    }
}
