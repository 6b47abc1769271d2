/*
 * Handles a successful login. prepare copies account fields from the intent into AccountInfoStore,
 * sets the logged-on flag, and writes switch flags from intent extras into the SETTING
 * preferences. It also pushes per-app switches to ConfManager. It then triggers album
 * initialisation, a cloud photo auth query, an address refresh and callback 4004. buildState
 * follows the same network rules as the album switch processor, but first returns null when power
 * control is on and the stored battery level is below 8.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.ConfManager;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.upload.IpAddrUpdater;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.AppInfo;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

import java.util.ArrayList;

public class LoginSuccessProcessor extends BaseProcessor {
    private static final String TAG = (LoginSuccessProcessor.class.getSimpleName() + "[v2.0.0]");

    public LoginSuccessProcessor(final Intent intent, final Context context) {
        super(intent, context);
    }

    @Override
    final TaskState buildState() {
        TaskState state = null;
        CgLogger.logInfo(TAG, "LoginSuccessProcessor , login success!");
        SwitchInfo mySwitchs = SwitchStore.loadSwitchInfo(this.context);
        // A null SwitchInfo or an album switch that is off leaves state null.
        if (!(mySwitchs == null || !mySwitchs.isCloudAlbumOn())) {
            int currentLevel = CGStatusStore.getBatteryCurrentLevel(this.context);
            // Power control on with a stored level below 8 grants nothing, the same threshold
            // BatteryStateProcessor uses to deny uploads.
            if (mySwitchs.isPowerContrl() && currentLevel < 8) {
                return null;
            }
            state = new TaskState();
            int networkType = NetworkUtils.queryNetworkType(this.context);
            NetworkUtils.isDebugMode();
            // Example: type 4 with photo on and video off grants album use and photo upload, plus
            // every app key present in the bundle.
            if (networkType == 4) {
                state.setAlbumUseAllow(this.allow);
                if (mySwitchs.isPhotoUpOn()) {
                    state.setPhotoUploadAllow(this.allow);
                }
                if (mySwitchs.isScreenShotOn()) {
                    state.setScreenShotUploadAllow(this.allow);
                }
                if (mySwitchs.isVideoUpOn()) {
                    state.setVideoUploadAllow(this.allow);
                }
                Bundle appBundle = mySwitchs.getApplicationSwitchState();
                if (appBundle != null) {
                    for (String forKey : appBundle.keySet()) {
                        state.setAppTaskAllow(forKey, this.allow);
                    }
                }
            } else if ((networkType == 2 || networkType == 3) && mySwitchs.isAlbum3GAllow()) {
                state.setAlbumUseAllow(this.allow);
            }
        }
        return state;
    }

    @Override
    final void prepare() {
        AccountInfo accountInfo = new AccountInfo();
        // With no intent nothing is stored and no flag is set here, so the rest of process depends
        // on whatever login state was stored earlier.
        if (this.intent != null) {
            ArrayList<AppConf> appConfList;
            accountInfo.setSiteID(this.intent.getStringExtra("siteId"));
            accountInfo.setAccountName(this.intent.getStringExtra("accountName"));
            accountInfo.setNickName(this.intent.getStringExtra("nickName"));
            accountInfo.setServiceToken(intent.getStringExtra("serviceToken"));
            accountInfo.setDeviceID(intent.getStringExtra("deviceID"));
            accountInfo.setDeviceIDType(intent.getStringExtra("deviceIDType"));
            accountInfo.setDeviceType(intent.getStringExtra("deviceType"));
            accountInfo.setUserID(intent.getStringExtra("userID"));
            accountInfo.setAuthType(intent.getStringExtra("authType"));
            AccountInfoStore.saveAccountInfo(accountInfo, this.context);
            // Sets the logged-on flag; LogoutProcessor removes the same key.
            this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putBoolean("AccountInfoUtilis_log_on", true).apply();
            // A fresh SwitchInfo collects the extras. Only the flags set on it below reach the
            // preferences; nothing is read from SwitchStore.
            SwitchInfo mySwitchs = new SwitchInfo();
            boolean isPhotoUpOn = intent.getBooleanExtra("isPhotoUpOn", false);
            boolean isScreenShotOn = intent.getBooleanExtra("isScreenShotOn", false);
            boolean isVideoUpOn = intent.getBooleanExtra("isVideoUpOn", false);
            mySwitchs.setPhotoUpOn(isPhotoUpOn);
            mySwitchs.setScreenShotOn(isScreenShotOn);
            mySwitchs.setVideoUpOn(isVideoUpOn);
            // Defaults differ: UpNeedWlan and PowerContrl are true when their extras are absent,
            // and the other flags are false.
            mySwitchs.setUpNeedWlan(intent.getBooleanExtra("isUpNeedWlan", true));
            mySwitchs.setPowerContrl(intent.getBooleanExtra("isPowerContrl", true));
            mySwitchs.setCloudAlbumOn(intent.getBooleanExtra("isCloudAlbumOn", false));
            mySwitchs.setAlbum3GAllow(intent.getBooleanExtra("isAlbum3GAllow", false));
            // Per-app switches come from the same extras, keyed by the package names in the album
            // mappings. Packages with no extra are left unchanged, and mappings with a null name
            // are skipped.
            Bundle appBundle = intent.getExtras();
            if (appBundle != null) {
                appConfList = ConfManager.getAlbumMappings();
                if (appConfList != null && appConfList.size() > 0) {
                    for (AppConf appConf : appConfList) {
                        if (appConf.getPkgName() != null && appBundle.containsKey(appConf.getPkgName())) {
                            AppInfo appInfo = new AppInfo();
                            appInfo.setPkgName(appConf.getPkgName());
                            // Pushes 1 for on and 0 for off, the same encoding
                            // AppUpSwitchProcessor uses.
                            ConfManager.setSwitchAll(appInfo, appBundle.getBoolean(appConf.getPkgName(), false) ? 1 : 0);
                        }
                    }
                }
            }
            SharedPreferences.Editor editor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
            editor.putBoolean("SwitchHelperUtilisPhotoUpOn", mySwitchs.isPhotoUpOn());
            editor.putBoolean("SwitchHelperUtilisScreenShotUpOn", mySwitchs.isScreenShotOn());
            editor.putBoolean("SwitchHelperUtilisVideoUpOn", mySwitchs.isVideoUpOn());
            editor.putBoolean("SwitchHelperUtilisUpNeedWlan", mySwitchs.isUpNeedWlan());
            editor.putBoolean("SwitchHelperUtilisPowerContrl", mySwitchs.isPowerContrl());
            editor.putBoolean("SwitchHelperUtilisCloudAlbumOn", mySwitchs.isCloudAlbumOn());
            editor.putBoolean("SwitchHelperUtilisAlbum3GAllow", mySwitchs.isAlbum3GAllow());
            // No extra sets CloudPhotoAuthAllow, so this stores whatever a newly built SwitchInfo
            // holds.
            editor.putBoolean("SwitchHelperUtilisCloudPhotoAuthAllow", mySwitchs.isCloudPhotoAuthAllow());
            editor.apply();
            // These calls come after the preference writes. apply has already updated the
            // in-memory values, so anything they read from the SETTING file sees the new flags.
            CloudAlbumUtils.initCloudAlbum(this.context);
            CloudPhotoLogic.getCloudPhotoAuth2(this.context);
            IpAddrUpdater.refreshIpAddr(this.context);
            CallbackSender.sendCallBackMsg(4004, null);
        }
    }
}
