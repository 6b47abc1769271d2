/*
 * Lifecycle of a BaseCBTask run: READY, then RUN, then DONE.
 */
package com.huawei.android.hicloud.task.baseTask;

enum TaskState2 {
    READY,
    RUN,
    DONE
}
