/*
 * Reads whether the phone finder switch is on and posts the result to a Handler as message 103
 * with a Boolean obj. When the remote-control action is available, the value comes from a content
 * provider call. Otherwise it comes from a stored preference.
 */
package com.huawei.android.hicloud.task.query;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.common.config.ConfigConstants;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.android.hicloud.util.PreferenceUtil;

public final class PhoneFinderStatusRunnable implements Runnable {
    private Context context;
    private Handler handler;

    public PhoneFinderStatusRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void run() {
        boolean switchPhoneFinderState = false;
        if (BackupUtils.isActionAvailable(this.context, "com.huawei.android.remotecontrol.PHONEFINDER_ENTTRANCE", "com.huawei.android.remotecontrol")) {
            // Calls the provider method "getEnable". The "result" key defaults to false, and a
            // null bundle leaves the state false after logging.
            Bundle findBudle = this.context.getContentResolver().call(ConfigConstants.phoneFinderUri, "getEnable", null, null);
            if (findBudle == null) {
                HiSyncLog.error("phonefinder2", "findBudle:null");
            } else {
                switchPhoneFinderState = findBudle.getBoolean("result", false);
            }
        } else if (1 == PreferenceUtil.getPreferences(this.context).getInt("phone_finder_switch_status", 0)) {
            switchPhoneFinderState = true;
        }
        // The message is sent on every path, so the handler always gets a Boolean, false by
        // default.
        Message message = Message.obtain();
        message.what = 103;
        message.obj = Boolean.valueOf(switchPhoneFinderState);
        this.handler.sendMessage(message);
    }
}
