package com.huawei.android.hicloud.backup.logic.task;

/**
 * BaseCBTask state, all states define in here
 */
enum TaskState2
{
    /**
     * Task was ready, hasn't started, Prepare for wait task start
     */
    READY,

    /**
     * Task was running yet.
     */
    RUN,

    /**
     * Task was done, set after afterWorkDone method.
     */
    DONE
}
