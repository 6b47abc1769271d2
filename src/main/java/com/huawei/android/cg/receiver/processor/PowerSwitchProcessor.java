/*
 * Decides video, photo and screenshot upload permission from the battery level and the stored
 * power-control switch, and stores this processor's own switch value. buildState reads SwitchInfo
 * and the current battery level, and it returns a TaskState only when the level is below 20 and
 * SwitchInfo exists. persist writes the powerControlOn flag given to the constructor into the
 * shared settings preferences.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class PowerSwitchProcessor extends TaskProcessor {

    private static final String TAG = PowerSwitchProcessor.class.getSimpleName() + "[v1.3.0]";

    private boolean powerControlOn = false;

    public PowerSwitchProcessor(Intent intent, Context context, boolean powerControlOn) {
        super(intent, context);
        this.powerControlOn = powerControlOn;
    }

    @Override
    final TaskState buildState() {

        TaskState tmpState = null;

        SwitchInfo info = SwitchInfoUtil.getSwitchInfo(context);
        int currentBatteryLevel = CGStatusUtil.getBatteryCurrentLevel(context);
        // The comparison is strict, so a level of 19 can yield a state and a level of 20 or more
        // returns null.
        if(currentBatteryLevel < 20){
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "PowerSwitchProcessor currentBatteryLevel is lower than 20%");
            }
            if (info != null) {
                tmpState = new TaskState();
                // The stored switch decides here, not the powerControlOn field. With the stored
                // switch off, the returned TaskState has no upload flag set.
                if (info.isPowerContrl()){
                    tmpState.setPhotoUploadAllow(altAllowFlag);
                    tmpState.setScreenShotUploadAllow(altAllowFlag);
                    tmpState.setVideoUploadAllow(altAllowFlag);
                }
            }
        }

        return tmpState;
    }

    @Override
    final void persist() {
        Boolean powerContrl = powerControlOn;
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously before returning.
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING",
                0).edit();
        editor.putBoolean("SwitchHelperUtilisPowerContrl", powerContrl);
        editor.commit();
    }

}
