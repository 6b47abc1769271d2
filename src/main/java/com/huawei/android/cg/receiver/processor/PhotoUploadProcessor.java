/*
 * Keeps the user's photo-upload choice and derives a photo-upload task state from the stored
 * switch info and the network type. Unlike the screenshot and video processors, it does not first
 * require the cloud album switch. A stored switch that is off gives deny on any network. On type
 * 4, the one logged as wifi, a stored switch that is on gives allow. Every other case returns null
 * or an empty state.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class PhotoUploadProcessor extends BaseProcessor {
    private static final String TAG = (String.valueOf(PhotoUploadProcessor.class.getSimpleName()) + "[v2.0.0]");
    private boolean isPhotoUpOn = false;

    public PhotoUploadProcessor(Intent intent, Context context, boolean isChecked) {
        super(intent, context);
        this.isPhotoUpOn = isChecked;
    }

    @Override
    final TaskState buildState() {
        int type = NetworkUtils.queryNetworkType(this.context);
        SwitchInfo info = SwitchStore.loadSwitchInfo(this.context);
        // A null info skips this branch, so missing switch info falls through to the network
        // checks instead of denying.
        if (info != null && !info.isPhotoUpOn()) {
            TaskState state = new TaskState();
            state.setPhotoUploadAllow(this.deny);
            return state;
        } else if (type == 4) {
            CgLogger.logInfo(TAG, "NETWORK : wifi , MY SWITCH isPhotoUpOn:" + this.isPhotoUpOn);
            TaskState state2 = new TaskState();
            NetworkUtils.isDebugMode();
            // At this point info is either null or has the switch on, so a null info yields a
            // state with the photo flag left unset.
            if (info == null || !info.isPhotoUpOn()) {
                return state2;
            }
            state2.setPhotoUploadAllow(this.allow);
            return state2;
        } else if (type == 2 || type == 3) {
            CgLogger.logInfo(TAG, "NETWORK : 3G , MY SWITCH isPhotoUpOn:" + this.isPhotoUpOn);
            return null;
        } else {
            return null;
        }
    }

    @Override
    final void prepare() {
        // Stores the constructor flag under its own key in the settings file shared with the other
        // upload processors.
        Boolean value = Boolean.valueOf(this.isPhotoUpOn);
        SharedPreferences.Editor editor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editor.putBoolean("SwitchHelperUtilisPhotoUpOn", value.booleanValue());
        editor.apply();
    }
}
