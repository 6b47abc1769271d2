/*
 * Applies a cloud photo authorisation change. prepare passes "1" to
 * CloudPhotoLogic.setCloudPhotoAuth2 when allowed and "2" otherwise, and keeps the success result
 * in cloudPhotoSet. buildState reports the outcome through callback 7033 and, when authorised,
 * grants cloud photo use based on the network type.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class CloudPhotoSwitchProcessor extends BaseProcessor {
    private static final String TAG = (CloudPhotoSwitchProcessor.class.getSimpleName() + "[v2.0.0]");
    private boolean cloudPhotoAuthAllow = false;
    /**
     * Success of the call made in prepare; false makes buildState report the stored flag instead
     * of the requested one.
     */
    private boolean cloudPhotoSet = false;

    public CloudPhotoSwitchProcessor(final Intent intent, final Context context, final boolean cloudPhotoAuthAllow) {
        super(intent, context);
        this.cloudPhotoAuthAllow = cloudPhotoAuthAllow;
    }

    @Override
    final TaskState buildState() {
        CgLogger.logInfo(TAG, "CloudPhotoSwitchProcessor , MY SWITCH isCloudPhotoAuthAllow:" + this.cloudPhotoAuthAllow);
        TaskState state = null;
        SwitchInfo mySwitchs = SwitchStore.loadSwitchInfo(this.context);
        if (mySwitchs == null) {
            return state;
        }
        // On failure the callback carries the flag already held in SwitchInfo and no state is
        // built.
        if (!this.cloudPhotoSet) {
            CgLogger.logError(TAG, "setCloudPhotoSwitch fail!");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCloudPhotoAllow", mySwitchs.isCloudPhotoAuthAllow());
            CallbackSender.sendCallBackMsg(7033, bundle);
            return state;
        }
        // The new value is set on the loaded SwitchInfo and reported through the callback before
        // any network check.
        mySwitchs.setCloudPhotoAuthAllow(this.cloudPhotoAuthAllow);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCloudPhotoAllow", this.cloudPhotoAuthAllow);
        CallbackSender.sendCallBackMsg(7033, bundle);
        state = new TaskState();
        // With authorisation off the result is null, so process starts no service.
        if (!mySwitchs.isCloudPhotoAuthAllow()) {
            return null;
        }
        int networkType = NetworkUtils.queryNetworkType(this.context);
        NetworkUtils.isDebugMode();
        // Type 4, or types 2 and 3 with the 3G allowance, set cloud photo use. Other types return
        // the state without it.
        if (networkType == 4) {
            state.setCloudPhotoUseAllow(this.allow);
            return state;
        } else if ((networkType == 2 || networkType == 3) && mySwitchs.isAlbum3GAllow()) {
            state.setCloudPhotoUseAllow(this.allow);
            return state;
        } else {
            return state;
        }
    }

    @Override
    final void prepare() {
        if (this.cloudPhotoAuthAllow) {
            this.cloudPhotoSet = CloudPhotoLogic.setCloudPhotoAuth2(this.context, "1");
        } else {
            this.cloudPhotoSet = CloudPhotoLogic.setCloudPhotoAuth2(this.context, "2");
        }
    }
}
