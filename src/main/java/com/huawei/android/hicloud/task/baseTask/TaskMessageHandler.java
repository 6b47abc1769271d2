/*
 * Handler callback bound to one BaseTask. It passes each non-null message to the task and then to
 * BaseTask.handleTaskMessage, and it answers whether a module's work must wait for Wi-Fi.
 */
package com.huawei.android.hicloud.task.baseTask;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.PreferenceUtil;

public final class TaskMessageHandler implements Handler.Callback {
    final BaseTask task;

    public TaskMessageHandler(BaseTask task) {
        this.task = task;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message msg) {
        if (msg != null) {
            this.task.processMessage(msg);
            BaseTask.handleTaskMessage(this.task, msg);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public final boolean isTaskAborted() {
        return this.task.isAborted();
    }

    public final boolean needsWifi(String module) {
        boolean needs = false;
        SharedPreferences preferences = PreferenceUtil.getPreferences(this.task.context);
        if ("notepad".equals(module)) {
            needs = preferences.getBoolean("notepad_need_wifi_condition", true);
        } else if ("autorecordingkey".equals(module)) {
            needs = preferences.getBoolean("recording_need_wifi_condition", true);
        }
        // Only notepad and autorecordingkey can require Wi-Fi, and both default to true; e.g.
        // notepad with no stored preference and no Wi-Fi gives true.
        return needs && !HiCloudUtil.isWifiConnected(this.task.context);
    }
}
