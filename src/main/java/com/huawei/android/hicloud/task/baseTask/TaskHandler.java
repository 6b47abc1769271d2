/*
 * A Handler callback that can also report whether its task was cancelled.
 */
package com.huawei.android.hicloud.task.baseTask;

import android.os.Handler;

/**
 * The callback a module backup reports through, which also tells whether the task was cancelled.
 */
public interface TaskHandler extends Handler.Callback {
    boolean isCancelled();
}
