/*
 * Keeps the user's screenshot-upload choice and derives a screenshot-upload task state from the
 * stored switch info and the network type. It returns nothing while the cloud album is off or no
 * switch info is stored. It then uses the stored screenshot switch rather than the constructor
 * flag, which is only logged and later saved by prepare. A stored switch that is off gives deny on
 * any network, and on type 4 the switch being on gives allow.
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

public class ScreenShotUploadProcessor extends BaseProcessor {
    private static final String TAG = (String.valueOf(ScreenShotUploadProcessor.class.getSimpleName()) + "[v2.0.0]");
    private boolean isScreenShotOn = false;

    public ScreenShotUploadProcessor(Intent intent, Context context, boolean isChecked) {
        super(intent, context);
        this.isScreenShotOn = isChecked;
    }

    @Override
    final TaskState buildState() {
        int type = NetworkUtils.queryNetworkType(this.context);
        SwitchInfo info = SwitchStore.loadSwitchInfo(this.context);
        // A missing switch info or a cloud album that is off both give null, so the screenshot
        // flag is neither allowed nor denied.
        if (info == null || !info.isCloudAlbumOn()) {
            return null;
        }
        // The stored switch decides here, not the constructor flag, and when it is off upload is
        // denied whatever the network type.
        if (!info.isScreenShotOn()) {
            TaskState state = new TaskState();
            state.setScreenShotUploadAllow(this.deny);
            return state;
        } else if (type == 4) {
            CgLogger.logInfo(TAG, "NETWORK : wifi , MY SWITCH isScreenShotOn:" + this.isScreenShotOn);
            TaskState state2 = new TaskState();
            NetworkUtils.isDebugMode();
            if (!info.isScreenShotOn()) {
                return state2;
            }
            state2.setScreenShotUploadAllow(this.allow);
            return state2;
        } else if (type == 2 || type == 3) {
            CgLogger.logInfo(TAG, "NETWORK : 3G , MY SWITCH isScreenShotOn:" + this.isScreenShotOn);
            return null;
        } else {
            return null;
        }
    }

    @Override
    final void prepare() {
        // Writes the constructor flag to the shared settings file under the screenshot key; apply
        // saves it to disk asynchronously.
        Boolean value = Boolean.valueOf(this.isScreenShotOn);
        SharedPreferences.Editor editor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editor.putBoolean("SwitchHelperUtilisScreenShotUpOn", value.booleanValue());
        editor.apply();
    }
}
