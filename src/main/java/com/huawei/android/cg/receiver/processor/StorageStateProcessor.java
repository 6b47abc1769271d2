/*
 * Reacts to storage broadcasts by rewriting the saved camera and screenshot folder lists and, on a
 * mount, possibly granting uploads. buildState is throttled through DelayUtil and then branches on
 * the intent action. A mount adds the external storage folders, saves the settings, then checks
 * the cloud album switch, battery and network type. Unmount, removal and eject actions trim the
 * camera list back to its first entry. Only a mount with the cloud album on, a sufficient battery
 * and network type 4 returns a state; every other path returns null, and persist stores nothing.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.DelayUtil;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

import java.util.ArrayList;
import java.util.List;

public class StorageStateProcessor extends TaskProcessor {

    private static final String TAG = StorageStateProcessor.class.getSimpleName() + "[v1.3.0]";

    public StorageStateProcessor(Intent intent, Context context) {
        super(intent, context);
    }

    @Override
    final TaskState buildState() {
        TaskState tmpState = null;

        SwitchInfo info = SwitchInfoUtil.getSwitchInfo(context);
        SettingsProp settingsProp = SettingsUtil.loadSettings(context);
        // A null intent or a null action skips all work and returns null.
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) {
                return null;
            }

            // The gate is checked against the fixed key with the argument 5000. When it refuses,
            // the broadcast is dropped before anything is recorded or saved.
            if (!DelayUtil.isCanDo(
                    "android.intent.action.SDCARD_CHANGED", 5000)) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "StorageStateProcessor  DelayManagerUtil isCando false");
                }
                return null;
            }

            // The actual action is recorded as soon as the gate passes, before branching. It is
            // therefore recorded even when a later step returns null or the action matches no
            // branch.
            DelayUtil.recordAction(action);

            if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
                if (settingsProp == null) {
                    return null;
                }
                // Both lists are rebuilt from scratch, with the internal entry first and the
                // external one second, so earlier external entries are dropped.
                List<String> pathList = new ArrayList<String>();
                List<String> pathScreenShotList = new ArrayList<String>();
                // The stored list must hold at least one entry, because get(0) on an empty list
                // throws IndexOutOfBoundsException. A null or empty first entry falls back to the
                // default internal camera folder.
                String pathPrevious = settingsProp.getPathArr().get(0);
                if (pathPrevious == null || pathPrevious.isEmpty()){
                    pathList.add("/storage/emulated/0/DCIM/Camera/");
                } else {
                    pathList.add(pathPrevious);
                }

                String pathScreenShotPrevious = settingsProp.getPathScreenShotArr().get(0);
                if (pathScreenShotPrevious == null || pathScreenShotPrevious.isEmpty()){
                    pathScreenShotList.add("/storage/emulated/0/Pictures/Screenshots/");
                } else {
                    pathScreenShotList.add(pathScreenShotPrevious);
                }

                String externalStoragePath = FileUtil.getExternalStoragePath();
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "getExternalStoragePath is:" + externalStoragePath);
                }
                // With no external path, or with a path that does not exist, the method returns
                // before the settings are touched.
                if (externalStoragePath == null || externalStoragePath.isEmpty()) {
                    return null;
                }

                if (FileUtil.isPathExists(externalStoragePath)) {

                    // For example, an external path of /storage/sdcard1 yields
                    // /storage/sdcard1/DCIM/Camera/ and /storage/sdcard1/Pictures/Screenshots/, so
                    // each saved list holds two entries.
                    pathList.add((new StringBuilder()).append(externalStoragePath)
                            .append("/DCIM/Camera/").toString());
                    pathScreenShotList.add((new StringBuilder()).append(externalStoragePath)
                            .append("/Pictures/Screenshots/").toString());

                    settingsProp.setPathArr(pathList);
                    settingsProp.setPathScreenShotArr(pathScreenShotList);
                    // Settings are saved before the upload checks, so the new folders persist even
                    // when the battery or network check later yields null.
                    SettingsUtil.saveSettings(context, settingsProp);
                } else {
                    return null;
                }

                // With the cloud album switch off, tmpState stays null and the method returns null
                // after the save.
                if (info != null && info.isCloudAlbumOn()) {
                    int currentPercent = CGStatusUtil.getBatteryCurrentLevel(context);
                    // With power control on, a level of 19 stops here, while a level of 20 goes on
                    // to the network check.
                    if (info != null && info.isPowerContrl() && currentPercent < 20) {
                        return null;
                    }
                    int type = NetworkUtils.queryNetworkType(context);
                    // Types 2 and 3 (logged as 3G) and unknown types return null. Only type 4
                    // (logged as wifi) builds a state, setting allowFlag for each media kind whose
                    // stored switch is on.
                    switch (type){
                        case 2:
                        case 3:
                            if (Logger.isInfoEnabled()) {
                                Logger.info(TAG, "NETWORK : 3G , Storage Mounted Path:" + externalStoragePath) ;
                            }
                            return null;
                        case 4:
                            if (Logger.isInfoEnabled()) {
                                Logger.info(TAG, "NETWORK : wifi , Storage Mounted Path:" + externalStoragePath) ;
                            }

                            if (info != null) {
                                tmpState = new TaskState();
                                if (info.isPhotoUpOn()){
                                    tmpState.setPhotoUploadAllow(allowFlag);
                                }
                                if (info.isScreenShotOn()){
                                    tmpState.setScreenShotUploadAllow(allowFlag);
                                }
                                if (info.isVideoUpOn()){
                                    tmpState.setVideoUploadAllow(allowFlag);
                                }
                            } else {
                                return null;
                            }
                            break;
                        default:
                            return null;
                    }
                }

            } else if ("android.intent.action.MEDIA_UNMOUNTED".equals(action) ||
                    "android.intent.action.MEDIA_BAD_REMOVAL".equals(action) ||
                    "android.intent.action.MEDIA_REMOVED".equals(action) ||
                    "android.intent.action.MEDIA_EJECT".equals(action)) {

                if (settingsProp == null) {
                    return null;
                }

                // Keeps only the first camera entry, or the default when that entry is null or
                // empty, so the external folder is dropped. The screenshot list is left unchanged,
                // and this branch returns null.
                List<String> pathList = new ArrayList<String>();

                String pathPrevious = settingsProp.getPathArr().get(0);
                if (pathPrevious == null || pathPrevious.isEmpty()){
                    pathList.add("/storage/emulated/0/DCIM/Camera/");
                } else {
                    pathList.add(pathPrevious);
                }

                settingsProp.setPathArr(pathList);
                SettingsUtil.saveSettings(context, settingsProp);

            }
        }

        return tmpState;
    }

    @Override
    final void persist() {
    }
}
