/*
 * Reads and writes battery, upload and download status values in the shared
 * "com.huawei.android.cg.fileshare.SETTING" preferences file. Keys are built in one of two ways:
 * with the "CGStatusUtil" prefix, or by appending "appUpStatus" or "appUpLastTime" to an app tag.
 * Some setters use commit, which writes synchronously, and others use apply. clearStatus removes
 * the fixed keys and the per-app keys for every album mapping in a single editor batch.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.upload.ConfManager;
import com.huawei.android.cg.vo.AppConf;

import java.util.List;

public final class CGStatusStore {
    /**
     * Returns 100 when the key is absent. No setter in this class writes this key.
     */
    public static int getBatteryCurrentLevel(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt("CGStatusUtilbatteryCurrentLevel", 100);
    }

    /**
     * Returns 1 when the key is absent.
     */
    public static int getBatteryCurrentStatus(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt("CGStatusUtilbatteryCurrentStatus", 1);
    }

    /**
     * commit writes to disk before returning. Its boolean result is ignored here.
     */
    public static void setBatteryLoseStartLevel(Context context, int level) {
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putInt("CGStatusUtilbatteryLoseStartLevel", level).commit();
    }

    public static int getBatteryLoseStartLevel(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt("CGStatusUtilbatteryLoseStartLevel", 0);
    }

    /**
     * The key is the tag followed by "appUpStatus", so "cloudPhoto" gives "cloudPhotoappUpStatus",
     * which clearStatus removes. String.valueOf turns a null tag into "null". A result of -1 means
     * no status has been stored.
     */
    public static int getAppUpStatus(Context context, String apptag) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt(new StringBuilder(String.valueOf(apptag)).append("appUpStatus").toString(), -1);
    }

    public static void setAppUpStatus(Context context, String apptag, int appUpStatus) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editor.putInt(new StringBuilder(String.valueOf(apptag)).append("appUpStatus").toString(), appUpStatus);
        editor.apply();
    }

    /**
     * Returns 0 when absent. This class has no setter for the appUpLastTime keys.
     */
    public static long getAppUpLastTime(Context context, String apptag) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getLong(new StringBuilder(String.valueOf(apptag)).append("appUpLastTime").toString(), 0);
    }

    /**
     * The key gets the "CGStatusUtil" prefix, so "userCapacityUsed" becomes
     * "CGStatusUtiluserCapacityUsed", which clearStatus removes. The value is stored as a long, so
     * reading the same key with getInt would throw ClassCastException.
     */
    public static void setStatusLong(Context context, String key, long value) {
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putLong("CGStatusUtil" + key, value).commit();
    }

    public static long getStatusLong(Context context, String key) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getLong("CGStatusUtil" + key, 0);
    }

    public static void setDownloadFailNum(Context context, int downloadFailNum) {
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putInt("CGStatusUtildownloadFailNum", downloadFailNum).commit();
    }

    public static int getDownloadFailNum(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getInt("CGStatusUtildownloadFailNum", 0);
    }

    public static void clearStatus(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        // These three tags are always cleared, whether or not they appear in the current album
        // mappings.
        editor.remove("cloudPhotoappUpStatus");
        editor.remove("cloudScreenappUpStatus");
        editor.remove("cloudVideoappUpStatus");
        editor.remove("cloudPhotoappUpLastTime");
        editor.remove("cloudScreenappUpLastTime");
        editor.remove("cloudVideoappUpLastTime");
        editor.remove("CGStatusUtilbatteryCurrentLevel");
        editor.remove("CGStatusUtilbatteryCurrentStatus");
        editor.remove("CGStatusUtilbatteryLoseStartLevel");
        editor.remove("CGStatusUtiluserCapacityUsed");
        editor.remove("CGStatusUtiluserCapacityTotal");
        editor.remove("CGStatusUtiluserCapacityRecordTime");
        editor.remove("CGStatusUtildownloadFailNum");
        editor.remove("CGStatusUtilcloudPhotoAddr");
        editor.remove("CGStatusUtilcloudPhotoAddrWriteTime");
        // A null or empty mapping list skips this loop. Keys are built with string concatenation,
        // so a null package name yields "nullappUpStatus".
        List<AppConf> appConfs = ConfManager.getAlbumMappings();
        if (appConfs != null && appConfs.size() > 0) {
            for (AppConf conf : appConfs) {
                String upStatusKey = conf.getPkgName() + "appUpStatus";
                String upLastKey = conf.getPkgName() + "appUpLastTime";
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo("CGStatusUtil", "delete appUpStatus key:" + upStatusKey + ",delete appUpLastTime key:" + upLastKey);
                }
                editor.remove(upStatusKey);
                editor.remove(upLastKey);
            }
        }
        // All removals take effect together through a single asynchronous apply.
        editor.apply();
    }
}
