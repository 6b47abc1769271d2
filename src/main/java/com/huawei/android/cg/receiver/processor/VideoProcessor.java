/*
 * Decides whether video uploads are allowed from the stored SwitchInfo and the current network
 * type, and stores this processor's video switch. buildState returns null when SwitchInfo is
 * missing or its cloud album switch is off. persist writes the constructor's videoUpOn flag to the
 * shared settings preferences. The videoUpOn field only feeds logging and persist, and never the
 * decision.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class VideoProcessor extends TaskProcessor {

    private static final String TAG = VideoProcessor.class.getSimpleName() + "[v1.3.0]";

    private boolean videoUpOn = false;

    public VideoProcessor(Intent intent, Context context, boolean videoUpOn) {
        super(intent, context);
        this.videoUpOn = videoUpOn;
    }

    @Override
    final TaskState buildState() {


        TaskState tmpState = null;

        int type = NetworkUtils.queryNetworkType(context);
        SwitchInfo info = SwitchInfoUtil.getSwitchInfo(context);

        if (info != null && info.isCloudAlbumOn()) {
            // With the stored video switch off, the state carries altAllowFlag for video whatever
            // the network type.
            if (info != null && !info.isVideoUpOn()) {
                tmpState = new TaskState();
                tmpState.setVideoUploadAllow(altAllowFlag);
            } else {
                // This branch is reached only with the stored video switch on, so the later
                // isVideoUpOn check always passes. Types 2 and 3 (logged as 3G) only log and
                // return null. Type 4 (logged as wifi) builds a state with allowFlag for video.
                // Any other type returns null.
                switch (type) {
                    case 2:
                    case 3:
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "NETWORK : 3G , MY SWITCH isVideoUpOn:" + videoUpOn);
                        }
                        break;
                    case 4:
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "NETWORK : wifi , MY SWITCH isVideoUpOn:" + videoUpOn);
                        }
                        if (info != null) {
                            tmpState = new TaskState();
                            if (info.isVideoUpOn()) {
                                tmpState.setVideoUploadAllow(allowFlag);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return tmpState;
    }

    @Override
    final void persist() {

        Boolean videoUp = videoUpOn;
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously before returning.
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING",
                0).edit();
        editor.putBoolean("SwitchHelperUtilisVideoUpOn", videoUp);
        editor.commit();

    }
}
