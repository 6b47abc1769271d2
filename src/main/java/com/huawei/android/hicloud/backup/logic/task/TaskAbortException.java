/*
 * Thrown by BaseCBTask.tryAbort when the task's aborted flag is set.
 */
package com.huawei.android.hicloud.backup.logic.task;

public final class TaskAbortException extends Exception
{
    public TaskAbortException()
    {
        super();
    }
}
