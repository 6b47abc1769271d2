/*
 * Builds a SwitchInfo from stored upload and album booleans, then marks every configured app as
 * switched on. It can also save the cloud-photo authorization flag in the same preferences file.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.upload.ConfManager;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.SwitchInfo;

import java.util.ArrayList;

public final class SwitchStore {
    public static SwitchInfo loadSwitchInfo(Context context) {
        SwitchInfo cgSwitchInfo = new SwitchInfo();
        SharedPreferences preferences = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
        cgSwitchInfo.setPhotoUpOn(preferences.getBoolean("SwitchHelperUtilisPhotoUpOn", false));
        cgSwitchInfo.setScreenShotOn(preferences.getBoolean("SwitchHelperUtilisScreenShotUpOn", false));
        cgSwitchInfo.setVideoUpOn(preferences.getBoolean("SwitchHelperUtilisVideoUpOn", false));
        // WLAN-only upload and power control default to true when absent. The other switches
        // default to false.
        cgSwitchInfo.setUpNeedWlan(preferences.getBoolean("SwitchHelperUtilisUpNeedWlan", true));
        cgSwitchInfo.setPowerContrl(preferences.getBoolean("SwitchHelperUtilisPowerContrl", true));
        cgSwitchInfo.setCloudAlbumOn(preferences.getBoolean("SwitchHelperUtilisCloudAlbumOn", false));
        cgSwitchInfo.setAlbum3GAllow(preferences.getBoolean("SwitchHelperUtilisAlbum3GAllow", false));
        cgSwitchInfo.setCloudPhotoAuthAllow(preferences.getBoolean("SwitchHelperUtilisCloudPhotoAuthAllow", false));
        // The cast requires ConfManager.loadAllConfs to return an ArrayList; any other List type
        // throws ClassCastException. Each configuration with a non-null package name is set to
        // true, whatever is stored.
        ArrayList<AppConf> appConfs = (ArrayList<AppConf>) ConfManager.loadAllConfs();
        if (appConfs != null && appConfs.size() > 0) {
            for (AppConf ce : appConfs) {
                String packageName = ce.getPkgName();
                if (packageName != null) {
                    cgSwitchInfo.setApplicationSwitchState(packageName, true);
                }
            }
        }
        return cgSwitchInfo;
    }

    /**
     * booleanValue unboxes the argument, so passing null throws NullPointerException.
     */
    public static void saveCloudPhotoAuthAllow(Boolean cloudPhotoAuthAllow, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editor.putBoolean("SwitchHelperUtilisCloudPhotoAuthAllow", cloudPhotoAuthAllow.booleanValue());
        editor.apply();
    }
}
