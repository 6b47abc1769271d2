/*
 * Responds to battery broadcasts by storing the status and level from the intent in the SETTING
 * preferences. A TaskState is built only when the previously stored level was at least 8 and the
 * new one is below 8. In that case uploads are denied if power control is enabled.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class BatteryStateProcessor extends BaseProcessor {
    private static final String TAG = (BatteryStateProcessor.class.getSimpleName() + "[v2.0.0]");

    public BatteryStateProcessor(final Intent intent, final Context context) {
        super(intent, context);
    }

    @Override
    final TaskState buildState() {
        // Without an intent the level defaults to 100, which never reaches the low branch but
        // still overwrites the stored level.
        int currentBatteryLevel = 100;
        if (this.intent != null) {
            currentBatteryLevel = this.intent.getIntExtra("level", 100);
            int status = this.intent.getIntExtra("status", 1);
            if (status == 2) {
                CloudAlbumUtils.cancelNotification(this.context);
            }
            // commit writes synchronously, unlike the apply calls used by the other processors.
            this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putInt("CGStatusUtilbatteryCurrentStatus", status).commit();
        }
        // The earlier stored level is read before this broadcast's level is committed below.
        int preBatteryLevel = CGStatusStore.getBatteryCurrentLevel(this.context);
        this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putInt("CGStatusUtilbatteryCurrentLevel", currentBatteryLevel).commit();
        // Example: previous 10, current 5 builds a state; previous 5 returns null whatever the
        // current level; previous 10, current 9 returns null.
        if (preBatteryLevel < 8) {
            CgLogger.logInfo(TAG, "BatteryStateProcessor preBatteryLevel is lower than 20%");
            return null;
        } else if (currentBatteryLevel >= 8) {
            return null;
        } else {
            CgLogger.logInfo(TAG, "BatteryStateProcessor currentBatteryLevel is lower than 20%");
            SwitchInfo mySwitchs = SwitchStore.loadSwitchInfo(this.context);
            if (mySwitchs != null) {
                TaskState state = new TaskState();
                // With power control off the state is returned with nothing set. With it on,
                // photo, screenshot, video and every app key in the bundle are denied.
                if (mySwitchs.isPowerContrl()) {
                    state.setPhotoUploadAllow(this.deny);
                    state.setScreenShotUploadAllow(this.deny);
                    state.setVideoUploadAllow(this.deny);
                    Bundle appBundle = mySwitchs.getApplicationSwitchState();
                    if (appBundle != null) {
                        for (String forKey : appBundle.keySet()) {
                            state.setAppTaskAllow(forKey, this.deny);
                        }
                    }
                }
                return state;
            }
            return null;
        }
    }

    @Override
    final void prepare() {
    }
}
