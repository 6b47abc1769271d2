/*
 * Holds a set of boolean switches plus a user agent string and a long period. For nine of the
 * switches it also keeps a parallel int state, which the matching setter sets to 1 for true and 0
 * for false, so the pair stays in step only when changed through those setters. writeToParcel and
 * readFromParcel move just seven of those int states, in one fixed order. An object rebuilt by
 * CREATOR therefore has the booleans, user agent, period, stream and share states and the
 * per-package Bundle at their defaults. isSwitchOn maps an upload-type string to one of three
 * booleans or else to a per-package Bundle entry.
 */
package com.huawei.android.cg.vo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SwitchInfo implements Parcelable {
    private String userAgent;
    private boolean isPhotoStreamOn;
    private boolean isSharePhotoOn;
    private boolean is3GAllowOn;
    private boolean isTimerOn;
    private boolean isSwitchRecOn;
    /**
     * Stored and returned unchanged; no unit or range is checked here, and it is not written to
     * the parcel.
     */
    private long period;
    private boolean isBigPhotoAutoDownload;
    private boolean isFullScan = false;
    private boolean isPhotoUpOn;
    /**
     * Each int state below mirrors the boolean just above it, set to 1 or 0 by that boolean's
     * setter. It is these ints, not the booleans, that writeToParcel sends.
     */
    private int photoUpSwitchState;
    private boolean isScreenShotOn;
    private int screenShotSwitchState;
    private boolean isVideoUpOn;
    private int videoUpSwitchState;
    private boolean isUpNeedWlan;
    private int upNeedWlanSwitchState;
    private boolean isPowerContrl;
    private int powerControlSwitchState;
    private boolean isCloudAlbumOn;
    private int cloudAlbumSwitchState;
    private boolean isAlbum3GAllow;
    private int album3GAllowSwitchState;

    public SwitchInfo() {
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Get the photo stream switch value.
     *
     * @return As follows:
     * <li>true : The switch is "on"
     * <li>false: The switch is "off"
     *
     */
    public boolean getPhotoStreamSwitch() {
        return isPhotoStreamOn;
    }

    /**
     * Set the photo stream switch value and its state (1 on, 0 off).
     *
     * @param isPhotoOn : The new switch value as follows:
     *                 <p> "on: true" ; "off: false"
     *
     *
     */
    public void setPhotoStreamSwitch(boolean isPhotoOn) {
        this.isPhotoStreamOn = isPhotoOn;
        // photoStreamState is declared further down the class; a method body may refer to a field
        // declared later.
        if(isPhotoOn == true){
            photoStreamState = 1;
        } else{
            photoStreamState = 0;
        }
    }

    /**
     * Get the share photo switch value.
     *
     * @return As follows:
     * <li>true : The switch is "on"
     * <li>false: The switch is "off"
     *
     */
    public boolean getSharePhotoSwitch() {
        return isSharePhotoOn;
    }

    /**
     * Set the share photo switch value and its state (1 on, 0 off).
     *
     * @param isSharePhotoOn_IN : The new switch value as follows:
     *                 <p> "on: true" ; "off: false"
     *
     *
     */
    public void setSharePhotoSwitch(boolean isSharePhotoOn_IN) {
        this.isSharePhotoOn = isSharePhotoOn_IN;
        if(isSharePhotoOn_IN == true){
            photoShareState = 1;
        } else{
            photoShareState = 0;
        }
    }

    /**
     * Only setPhotoStreamSwitch and setSharePhotoSwitch write these two states. A new object, or
     * one built from a parcel, reports 0 for both.
     */
    private int photoStreamState;
    private int photoShareState;
    public int getPhotoStreamState(){
    	return photoStreamState;
    }
    public int getPhotoShareState(){
    	return photoShareState;
    }
    public boolean get3GAllowSwitch() {
        return is3GAllowOn;
    }

    /**
     * Plain setter. Like the timer, record, big-photo download and full-scan setters, it has no
     * accompanying int state.
     */
    public void set3GAllowSwitch(boolean value) {
        this.is3GAllowOn = value;
    }

    public boolean getTimerSwitch() {
        return isTimerOn;
    }

    public void setTimerSwitch(boolean value) {
        this.isTimerOn = value;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long value) {
        this.period = value;
    }

    public boolean getSwitchRecOn() {
        return isSwitchRecOn;
    }

    public void setSwitchRecOn(boolean value) {
        this.isSwitchRecOn = value;
    }

    public boolean isBigPhotoAutoDownload() {
        return this.isBigPhotoAutoDownload;
    }

    public void setBigPhotoDownload(boolean value) {
        this.isBigPhotoAutoDownload = value;
    }

    public boolean isFullScan() {
        return isFullScan;
    }

    public void setFullScan(boolean value) {
        this.isFullScan = value;
    }

    public boolean isPhotoUpOn() {
        return isPhotoUpOn;
    }

    /**
     * Returns the 1/0 state written by setPhotoUpOn. On an object built from a parcel it holds the
     * sent value, while isPhotoUpOn keeps its default of false.
     */
    public int getPotoUpSwitchState() {
        return photoUpSwitchState;
    }

    public void setPhotoUpOn(boolean isPhotoUpOn) {
        this.isPhotoUpOn = isPhotoUpOn;
        if(isPhotoUpOn == true){
            photoUpSwitchState = 1;
        } else{
            photoUpSwitchState = 0;
        }
    }

    public boolean isScreenShotOn() {
        return isScreenShotOn;
    }

    public int getScreenShotSwitchState() {
        return screenShotSwitchState;
    }

    public void setScreenShotOn(boolean isScreenShotOn) {
        this.isScreenShotOn = isScreenShotOn;
        if(isScreenShotOn == true){
            screenShotSwitchState = 1;
        } else{
            screenShotSwitchState = 0;
        }
    }

    public boolean isVideoUpOn() {
        return isVideoUpOn;
    }

    public int getVideoUpSwitchState() {
        return videoUpSwitchState;
    }

    public void setVideoUpOn(boolean isVideoUpOn) {
        this.isVideoUpOn = isVideoUpOn;
        if(isVideoUpOn == true){
            videoUpSwitchState = 1;
        } else{
            videoUpSwitchState = 0;
        }
    }

    public boolean isUpNeedWlan() {
        return isUpNeedWlan;
    }

    public int getUpNeedWlanSwitchState() {
        return upNeedWlanSwitchState;
    }

    public void setUpNeedWlan(boolean isUpNeedWlan) {
        this.isUpNeedWlan = isUpNeedWlan;
        if(isUpNeedWlan == true){
            upNeedWlanSwitchState = 1;
        } else{
            upNeedWlanSwitchState = 0;
        }
    }

    public boolean isPowerContrl() {
        return isPowerContrl;
    }

    public int getPowerControlSwitchState() {
        return powerControlSwitchState;
    }

    public void setPowerContrl(boolean isPowerContrl) {
        this.isPowerContrl = isPowerContrl;
        if(isPowerContrl == true){
            powerControlSwitchState = 1;
        } else{
            powerControlSwitchState = 0;
        }
    }

    public boolean isCloudAlbumOn() {
        return isCloudAlbumOn;
    }

    public int getCloudAlbumSwitchState() {
        return cloudAlbumSwitchState;
    }

    public void setCloudAlbumOn(boolean isCloudAlbumOn) {
        this.isCloudAlbumOn = isCloudAlbumOn;
        if(isCloudAlbumOn == true){
            cloudAlbumSwitchState = 1;
        } else{
            cloudAlbumSwitchState = 0;
        }
    }

    public boolean isAlbum3GAllow() {
        return isAlbum3GAllow;
    }

    public int getAlbum3GAllowSwitchState() {
        return album3GAllowSwitchState;
    }

    public void setAlbum3GAllow(boolean isAlbum3GAllow) {
        this.isAlbum3GAllow = isAlbum3GAllow;
        if(isAlbum3GAllow == true){
            album3GAllowSwitchState = 1;
        } else{
            album3GAllowSwitchState = 0;
        }
    }

    /**
     * Reports only the seven parceled int states, not the booleans or other fields, so two objects
     * with equal output can still differ.
     */
    public String toString() {
        return "SwitchInfo [photoUpSwitchState=" + photoUpSwitchState +
                ", screenShotSwitchState=" + screenShotSwitchState +
                ", videoUpSwitchState=" + videoUpSwitchState +
                ", upNeedWlanSwitchState=" + upNeedWlanSwitchState +
                ", powerControlSwitchState=" + powerControlSwitchState +
                ", cloudAlbumSwitchState=" + cloudAlbumSwitchState +
                ", album3GAllowSwitchState=" + album3GAllowSwitchState + "]";
    }

    /**
     * No file descriptors are written, hence 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Whether the cloud photo (tag) permission is granted. Like the booleans above, the parcel
     * does not carry it.
     */
    private boolean isCloudPhotoAuthAllow;
    /**
     * Upload switch of each app package (key: package name). The parcel does not carry it.
     */
    private final Bundle applicationSwitchState = new Bundle();

    public boolean isCloudPhotoAuthAllow() {
        return isCloudPhotoAuthAllow;
    }

    public void setCloudPhotoAuthAllow(boolean isCloudPhotoAuthAllow) {
        this.isCloudPhotoAuthAllow = isCloudPhotoAuthAllow;
    }

    /**
     * Returns the live Bundle, so a caller writing into it changes this object's per-package
     * switches directly. The field is final, so the same Bundle is kept for the object's life.
     */
    public Bundle getApplicationSwitchState() {
        return applicationSwitchState;
    }

    /**
     * A package with no entry, or with an entry of a non-boolean type, reads as false.
     */
    public boolean getApplicationSwitchState(String packageName) {
        return applicationSwitchState.getBoolean(packageName, false);
    }

    /**
     * Overwrites any earlier value stored for the same package name.
     */
    public void setApplicationSwitchState(String packageName, boolean isOn) {
        applicationSwitchState.putBoolean(packageName, isOn);
    }

    /**
     * The upload switch of an upload type: "cloudPhoto", "cloudVideo" and "cloudScreen" are the
     * photo, video and screenshot switches; any other type is an app package.
     */
    public boolean isSwitchOn(String uploadType) {
        // The three names are exact, case-sensitive matches checked first, so a package literally
        // named "cloudPhoto" can never be reached through isSwitchOn. A null uploadType fails all
        // three checks and falls through to the Bundle lookup.
        if ("cloudPhoto".equals(uploadType)) {
            return isPhotoUpOn;
        }
        if ("cloudVideo".equals(uploadType)) {
            return isVideoUpOn;
        }
        if ("cloudScreen".equals(uploadType)) {
            return isScreenShotOn;
        }
        // Example: isSwitchOn("cloudVideo") returns isVideoUpOn. A package name returns that
        // package's Bundle entry, or false if none was ever set.
        return getApplicationSwitchState(uploadType);
    }

    /**
     * Reads the seven ints in the order writeToParcel writes them. Booleans and other fields are
     * left untouched, so calling this on an existing object keeps their current values.
     */
    public void readFromParcel(Parcel in) {
        photoUpSwitchState = in.readInt();
        screenShotSwitchState = in.readInt();
        videoUpSwitchState = in.readInt();
        upNeedWlanSwitchState = in.readInt();
        powerControlSwitchState = in.readInt();
        cloudAlbumSwitchState = in.readInt();
        album3GAllowSwitchState = in.readInt();
    }

    /**
     * Package-private and used by CREATOR. A new object gets only the seven states from the
     * parcel, an empty Bundle and defaults everywhere else.
     */
    SwitchInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * This order is the parcel format: photo up, screenshot, video up, upNeedWlan, power control,
     * cloud album, album 3G. A new field must go in the same position here and in readFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photoUpSwitchState);
        dest.writeInt(screenShotSwitchState);
        dest.writeInt(videoUpSwitchState);
        dest.writeInt(upNeedWlanSwitchState);
        dest.writeInt(powerControlSwitchState);
        dest.writeInt(cloudAlbumSwitchState);
        dest.writeInt(album3GAllowSwitchState);
    }

    /**
     * Android looks up this exact public static field name when it reads a SwitchInfo from a
     * parcel.
     */
    public static final Creator<SwitchInfo> CREATOR = new Creator<SwitchInfo>() {
        public SwitchInfo createFromParcel(Parcel source) {
            return new SwitchInfo(source);
        }

        public SwitchInfo[] newArray(int size) {
            return new SwitchInfo[size];
        }
    };
}
