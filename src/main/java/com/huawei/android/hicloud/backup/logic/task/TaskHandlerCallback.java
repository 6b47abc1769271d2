/*
 * Adapts a HandlerTask to the TaskHandler interface. Messages go to the task's handleTaskMessage,
 * null messages are dropped, and cancellation reflects the task's aborted flag.
 */
package com.huawei.android.hicloud.backup.logic.task;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.hicloud.task.baseTask.TaskHandler;
import com.huawei.android.util.AppInfoUtil;

/**
 * Handler callback that passes messages on to a HandlerTask.
 */
public final class TaskHandlerCallback implements TaskHandler
{
    final HandlerTask handler;

    public TaskHandlerCallback(HandlerTask task)
    {
        handler = task;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        if (msg == null)
        {
            return false;
        }

        return handler.handleTaskMessage(msg);
    }

    public final boolean isTaskAborted()
    {
        return handler.isAborted();
    }

    @Override
    public final boolean isCancelled()
    {
        return isTaskAborted();
    }

    /**
     * True only when backupType is "notepad" or "autorecordingkey", that type's preference
     * (default true) asks for Wi-Fi, and Wi-Fi is not connected; any other type gives false.
     */
    public final boolean needWifiCondition(String backupType)
    {
        SharedPreferences prefs = SettingManager.getSettingPrefs(handler.mContext);
        boolean needWifiConditionFlag = "notepad".equals(backupType) ? prefs.getBoolean("notepad_need_wifi_condition", true)
                : ("autorecordingkey".equals(backupType) ? prefs.getBoolean("recording_need_wifi_condition", true) : false);
        return needWifiConditionFlag && !AppInfoUtil.isWifiConnected(handler.mContext);
    }
}
