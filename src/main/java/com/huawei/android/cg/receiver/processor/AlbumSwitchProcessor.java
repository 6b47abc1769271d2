/*
 * Reacts to a change of the cloud album switch. prepare stores the requested value in the SETTING
 * preferences, then buildState reads the stored switches back through SwitchStore and turns them
 * into a TaskState. When the stored album flag is off, the state asks for every task to stop. When
 * it is on, the code requests a token and grants work based on the network type.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;
import com.huawei.android.pushagent.PushReceiver;

public class AlbumSwitchProcessor extends BaseProcessor {
    private static final String TAG = (AlbumSwitchProcessor.class.getSimpleName() + "[v2.0.0]");
    /**
     * Requested album switch value given to the constructor; prepare persists it and buildState
     * only logs it.
     */
    private boolean cloudAlbumOn = false;

    public AlbumSwitchProcessor(final Intent intent, final Context context, final boolean cloudAlbumOn) {
        super(intent, context);
        this.cloudAlbumOn = cloudAlbumOn;
    }

    @Override
    final TaskState buildState() {
        CgLogger.logInfo(TAG, "AlbumSwitchProcessor , MY SWITCH isCloudAlbumOn:" + this.cloudAlbumOn);
        TaskState state = null;
        SwitchInfo mySwitchs = SwitchStore.loadSwitchInfo(this.context);
        // With no stored switch info the result is null, so process starts no service.
        if (mySwitchs == null) {
            return state;
        }
        // Album off means a state carrying only the stop-all flag, and the per-type switches are
        // never consulted.
        if (!mySwitchs.isCloudAlbumOn()) {
            state = new TaskState();
            state.setStopAllTask(this.allow);
            return state;
        }
        PushReceiver.getToken(this.context);
        return buildStateFromSwitch(mySwitchs);
    }

    private TaskState buildStateFromSwitch(SwitchInfo mySwitchs) {
        TaskState state = new TaskState();
        int networkType = NetworkUtils.queryNetworkType(this.context);
        NetworkUtils.isDebugMode();
        // Network type 4 grants album use, every upload kind whose switch is on, and every key in
        // the application bundle. Types 2 and 3 grant album use alone, and only when the 3G
        // allowance is set. Any other type returns the state with nothing set.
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
        return state;
    }

    @Override
    final void prepare() {
        // apply updates the in-memory preference value at once and writes to disk later.
        Boolean isCloudOn = this.cloudAlbumOn;
        this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putBoolean("SwitchHelperUtilisCloudAlbumOn", isCloudOn.booleanValue()).apply();
    }
}
