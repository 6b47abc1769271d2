/*
 * Keeps per-media upload state for photos, screenshots and videos in the shared settings
 * preferences file. For each media type it stores an int status and a long last-upload time, each
 * with its own getter and setter. Every setter writes one key with commit(), which blocks until
 * the value is saved. The battery level can only be read here, and every key carries a
 * "CGStatusUtil" prefix.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class CGStatusUtil {
    private static final String batteryCurrentLevel = "CGStatusUtilbatteryCurrentLevel";
    private static final String photoLastUpTime = "CGStatusUtilphotoLastUpTime";
    private static final String photoUpStatus = "CGStatusUtilphotoUpStatus";
    private static final String screenShotLastUpTime = "CGStatusUtilscreenShotLastUpTime";
    private static final String screenShotUpStatus = "CGStatusUtilscreenShotUpStatus";
    private static final String videoLastUpTime = "CGStatusUtilvideoLastUpTime";
    private static final String videoUpStatus = "CGStatusUtilvideoUpStatus";

    /**
     * The default of -1 marks a status that was never stored, so it stays distinct from any status
     * a caller has saved.
     */
    public static int getPhotoUpStatus(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt(photoUpStatus, -1);
    }

    /**
     * commit() writes synchronously before returning, so a getter called right afterwards sees the
     * new value.
     */
    public static void setPhotoUpStatus(int aStatus, Context context) {
        SharedPreferences.Editor mEdit = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        mEdit.putInt(photoUpStatus, aStatus);
        mEdit.commit();
    }

    public static int getScreenShotUpStatus(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt(screenShotUpStatus, -1);
    }

    public static void setScreenShotUpStatus(int aStatus, Context context) {
        SharedPreferences.Editor mEdit = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        mEdit.putInt(screenShotUpStatus, aStatus);
        mEdit.commit();
    }

    public static int getVideoUpStatus(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt(videoUpStatus, -1);
    }

    public static void setVideoUpStatus(int aStatus, Context context) {
        SharedPreferences.Editor mEdit = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        mEdit.putInt(videoUpStatus, aStatus);
        mEdit.commit();
    }

    /**
     * Returns 0 when no time was ever stored. The unit is whatever the caller passed to the
     * matching setter.
     */
    public static long getPhotoLastUpTime(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getLong(photoLastUpTime, 0);
    }

    public static void setPhotoLastUpTime(long aTime, Context context) {
        SharedPreferences.Editor mEdit = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        mEdit.putLong(photoLastUpTime, aTime);
        mEdit.commit();
    }

    public static long getScreenShotLastUpTime(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getLong(screenShotLastUpTime, 0);
    }

    public static void setScreenShotLastUpTime(long aTime, Context context) {
        SharedPreferences.Editor mEdit = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        mEdit.putLong(screenShotLastUpTime, aTime);
        mEdit.commit();
    }

    public static long getVideoLastUpTime(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getLong(videoLastUpTime, 0);
    }

    public static void setVideoLastUpTime(long aTime, Context context) {
        SharedPreferences.Editor mEdit = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        mEdit.putLong(videoLastUpTime, aTime);
        mEdit.commit();
    }

    /**
     * An unset level reads as 100.
     */
    public static int getBatteryCurrentLevel(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt(batteryCurrentLevel, 100);
    }
}
