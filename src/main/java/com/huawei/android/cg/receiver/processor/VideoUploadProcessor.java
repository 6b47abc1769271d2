/*
 * Keeps the user's video-upload choice and derives a video-upload task state from the stored
 * switch info and the network type. Missing switch info or a cloud album that is off gives null.
 * The stored video switch, not the constructor flag, decides the rest: off gives deny on any
 * network, and on type 4 on gives allow. The constructor flag is only logged and then saved by
 * prepare.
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

public class VideoUploadProcessor extends BaseProcessor {
    private static final String TAG = (String.valueOf(VideoUploadProcessor.class.getSimpleName()) + "[v2.0.0]");
    private boolean isVideoUpOn = false;

    public VideoUploadProcessor(Intent intent, Context context, boolean isChecked) {
        super(intent, context);
        this.isVideoUpOn = isChecked;
    }

    @Override
    final TaskState buildState() {
        int type = NetworkUtils.queryNetworkType(this.context);
        SwitchInfo info = SwitchStore.loadSwitchInfo(this.context);
        // Returning null here leaves the video flag unset instead of denying it, so whatever the
        // state consumer defaults to applies.
        if (info == null || !info.isCloudAlbumOn()) {
            return null;
        }
        // An off stored switch denies video upload before the network type is even looked at.
        if (!info.isVideoUpOn()) {
            TaskState state = new TaskState();
            state.setVideoUploadAllow(this.deny);
            return state;
        } else if (type == 4) {
            CgLogger.logInfo(TAG, "NETWORK : wifi , MY SWITCH isVideoUpOn:" + this.isVideoUpOn);
            TaskState state2 = new TaskState();
            NetworkUtils.isDebugMode();
            if (!info.isVideoUpOn()) {
                return state2;
            }
            state2.setVideoUploadAllow(this.allow);
            return state2;
        } else if (type == 2 || type == 3) {
            CgLogger.logInfo(TAG, "NETWORK : 3G , MY SWITCH isVideoUpOn:" + this.isVideoUpOn);
            return null;
        } else {
            return null;
        }
    }

    @Override
    final void prepare() {
        // The flag goes to its own key in the same private settings file the photo and screenshot
        // processors write.
        Boolean value = Boolean.valueOf(this.isVideoUpOn);
        SharedPreferences.Editor editor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editor.putBoolean("SwitchHelperUtilisVideoUpOn", value.booleanValue());
        editor.apply();
    }
}
