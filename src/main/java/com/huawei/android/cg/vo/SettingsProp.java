/*
 * Bundles thumb and lcd sizes, two lists of path strings and three cache or download paths into
 * one Parcelable settings object. The getters and setters store values as given, and the lists are
 * kept by reference rather than copied. writeToParcel and readFromParcel move the nine fields in
 * one fixed order: four ints, then the two lists, then three strings. CREATOR rebuilds an object
 * through the Parcel constructor, so those two methods must always be changed together.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SettingsProp implements Parcelable {
    private int thumb_width;
    private int thumb_height;
    private int lcd_width;
    private int lcd_height;
    /**
     * Both lists are parceled with writeList, so each element goes through Parcel's generic value
     * encoding. A null list is written as a null marker and comes back as null.
     */
    private List<String> pathArr;
    private List<String> pathScreenShotArr;
    private String thumb_cache_path;
    private String lcd_cache_path;
    private String download_path;

    public String getThumb_cache_path() {
        return this.thumb_cache_path;
    }

    public void setThumb_cache_path(String thumb_cache_path) {
        this.thumb_cache_path = thumb_cache_path;
    }

    public String getLcd_cache_path() {
        return this.lcd_cache_path;
    }

    public void setLcd_cache_path(String lcd_cache_path) {
        this.lcd_cache_path = lcd_cache_path;
    }

    public String getDownload_path() {
        return this.download_path;
    }

    public void setDownload_path(String download_path) {
        this.download_path = download_path;
    }

    public int getThumb_width() {
        return this.thumb_width;
    }

    public void setThumb_width(int thumb_width) {
        this.thumb_width = thumb_width;
    }

    public int getThumb_height() {
        return this.thumb_height;
    }

    public void setThumb_height(int thumb_height) {
        this.thumb_height = thumb_height;
    }

    public int getLcd_width() {
        return this.lcd_width;
    }

    public void setLcd_width(int lcd_width) {
        this.lcd_width = lcd_width;
    }

    public int getLcd_height() {
        return this.lcd_height;
    }

    public void setLcd_height(int lcd_height) {
        this.lcd_height = lcd_height;
    }

    public List<String> getPathArr() {
        return this.pathArr;
    }

    public void setPathArr(List<String> pathArr) {
        this.pathArr = pathArr;
    }

    public List<String> getPathScreenShotArr() {
        return this.pathScreenShotArr;
    }

    public void setPathScreenShotArr(List<String> pathScreenShotArr) {
        this.pathScreenShotArr = pathScreenShotArr;
    }

    public String toString() {
        return "SettingsProp [thumb_width=" + this.thumb_width + ", thumb_height=" + this.thumb_height + ", lcd_width=" + this.lcd_width + ", lcd_height=" + this.lcd_height + ", pathArr=" + this.pathArr + ", pathScreenShotArr=" + this.pathScreenShotArr + ", thumb_cache_path=" + this.thumb_cache_path + ", lcd_cache_path=" + this.lcd_cache_path + ", download_path=" + this.download_path + "]";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: four ints, the two lists, then the
     * three strings. Any mismatch shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        this.thumb_width = in.readInt();
        this.thumb_height = in.readInt();
        this.lcd_width = in.readInt();
        this.lcd_height = in.readInt();
        // readArrayList builds a new list on each call and decodes its elements with the class
        // loader that loaded the CREATOR's anonymous class.
        this.pathArr = in.readArrayList(CREATOR.getClass().getClassLoader());
        this.pathScreenShotArr = in.readArrayList(CREATOR.getClass().getClassLoader());
        this.thumb_cache_path = in.readString();
        this.lcd_cache_path = in.readString();
        this.download_path = in.readString();
    }

    public SettingsProp() {
    }

    /**
     * Package-private so that unmarshalling goes through CREATOR; it fills every field from the
     * parcel by delegating to readFromParcel.
     */
    SettingsProp(Parcel in) {
        readFromParcel(in);
    }

    /**
     * flags is ignored; nothing written here depends on it.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.thumb_width);
        dest.writeInt(this.thumb_height);
        dest.writeInt(this.lcd_width);
        dest.writeInt(this.lcd_height);
        dest.writeList(this.pathArr);
        dest.writeList(this.pathScreenShotArr);
        dest.writeString(this.thumb_cache_path);
        dest.writeString(this.lcd_cache_path);
        dest.writeString(this.download_path);
    }

    /**
     * Android looks up this public static field by name to unmarshal a SettingsProp. newArray only
     * allocates an array filled with nulls.
     */
    public static final Creator<SettingsProp> CREATOR = new Creator<SettingsProp>(){

        @Override
        public SettingsProp createFromParcel(Parcel source) {
            return new SettingsProp(source);
        }

        @Override
        public SettingsProp[] newArray(int size) {
            return new SettingsProp[size];
        }
    };

}
