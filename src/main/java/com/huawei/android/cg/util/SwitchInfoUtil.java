/*
 * Reads the feature switches, timer period and user agent from the shared settings preferences
 * file into a new SwitchInfo. The class is read-only. Each key carries a "SwitchHelperUtil" prefix
 * rather than this class's name, and changing a key string would make values already stored
 * unreadable here. Switches that were never stored take the hard-coded defaults passed to each
 * getter.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.vo.SwitchInfo;

public final class SwitchInfoUtil {
    private static final String is3GAllowOn = "SwitchHelperUtilis3GAllowOn";
    private static final String isAlbum3GAllow = "SwitchHelperUtilisAlbum3GAllow";
    private static final String isBigPhotoAutoDownload = "SwitchHelperUtilisBigPhotoAutoDownload";
    private static final String isCloudAlbumOn = "SwitchHelperUtilisCloudAlbumOn";
    private static final String isFullScan = "SwitchHelperUtilisFullScan";
    private static final String isPhotoStreamOn = "SwitchHelperUtilisPhotoStreamOn";
    private static final String isPhotoUpOn = "SwitchHelperUtilisPhotoUpOn";
    private static final String isPowerContrl = "SwitchHelperUtilisPowerContrl";
    private static final String isScreenShotUpOn = "SwitchHelperUtilisScreenShotUpOn";
    private static final String isSharePhotoOn = "SwitchHelperUtilisSharePhotoOn";
    private static final String isSwitchRecOn = "SwitchHelperUtilisSwitchRecOn";
    private static final String isTimerOn = "SwitchHelperUtilisTimerOn";
    private static final String isUpNeedWlan = "SwitchHelperUtilisUpNeedWlan";
    private static final String isVideoUpOn = "SwitchHelperUtilisVideoUpOn";
    private static final String period = "SwitchHelperUtilperiod";
    private static final String user_agent = "SwitchHelperUtiluser_agent";

    public static SwitchInfo getSwitchInfo(Context context) {
        SwitchInfo switchInfo = new SwitchInfo();
        SharedPreferences shPre = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
        switchInfo.setPhotoStreamSwitch(shPre.getBoolean(isPhotoStreamOn, false));
        switchInfo.setSharePhotoSwitch(shPre.getBoolean(isSharePhotoOn, false));
        switchInfo.set3GAllowSwitch(shPre.getBoolean(is3GAllowOn, false));
        switchInfo.setPhotoUpOn(shPre.getBoolean(isPhotoUpOn, false));
        switchInfo.setScreenShotOn(shPre.getBoolean(isScreenShotUpOn, false));
        switchInfo.setVideoUpOn(shPre.getBoolean(isVideoUpOn, false));
        // Four switches default to true when unset: isUpNeedWlan, isPowerContrl, isSwitchRecOn and
        // isBigPhotoAutoDownload. All other booleans default to false.
        switchInfo.setUpNeedWlan(shPre.getBoolean(isUpNeedWlan, true));
        switchInfo.setPowerContrl(shPre.getBoolean(isPowerContrl, true));
        switchInfo.setCloudAlbumOn(shPre.getBoolean(isCloudAlbumOn, false));
        switchInfo.setAlbum3GAllow(shPre.getBoolean(isAlbum3GAllow, false));
        switchInfo.setTimerSwitch(shPre.getBoolean(isTimerOn, false));
        // The period defaults to 0 when unset, and its unit is not fixed here.
        switchInfo.setPeriod(shPre.getLong(period, 0));
        switchInfo.setSwitchRecOn(shPre.getBoolean(isSwitchRecOn, true));
        // The user agent is null when it was never stored.
        switchInfo.setUserAgent(shPre.getString(user_agent, null));
        switchInfo.setBigPhotoDownload(shPre.getBoolean(isBigPhotoAutoDownload, true));
        switchInfo.setFullScan(shPre.getBoolean(isFullScan, false));
        return switchInfo;
    }
}
