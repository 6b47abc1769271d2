/*
 * Contract for a Runnable background task that a manager can cancel and poll for progress, retry
 * count, type and completion, and can give a context, callback, foreground flag and state
 * listener.
 */
package com.huawei.android.hicloud.task.baseTask;

import android.content.Context;

import com.huawei.android.hicloud.task.frame.TaskCallback;
import com.huawei.android.hicloud.task.frame.TaskStateListener;

public interface ICBTask extends Runnable {
    void cancel();

    int getProgress();

    int getRetryCount();

    int getTaskType();

    boolean isFinished();

    void setCallback(TaskCallback cbTaskManager);

    void setContext(Context context);

    void setForeground(boolean isForeground);

    void setStateListener(TaskStateListener listener);
}
