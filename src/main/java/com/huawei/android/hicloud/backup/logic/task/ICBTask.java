package com.huawei.android.hicloud.backup.logic.task;

import android.content.Context;

import com.huawei.android.hicloud.backup.logic.CodeWithParams;
import com.huawei.android.hicloud.backup.logic.IPCResponse;
import com.huawei.android.hicloud.backup.logic.IpcClient;

/**
 * A unit of backup work run on a thread. Its setters must be called before run().
 */
public interface ICBTask extends Runnable
{
    void setRequest(CodeWithParams request);

    int getRequestCode();

    void setResponse(IPCResponse r);

    void setContext(Context context);

    void setClient(IpcClient clientService);
    
    void setRecordingClient(IpcClient clientService);
    
    void setOtherClient(IpcClient clientService);

    void setNotepadClient(IpcClient clientService);

    boolean isDone();

    /**
     * Identifies the kind of task. Identifier distinguishes individual instances.
     */
    int getTaskType();

    int getIdentifier();

    /**
     * <p>Requests the task to stop.
     * 
     * @return whether the request was accepted.
     */
    boolean abort();

    /**
     * <p>Interrupts the task.
     */
    void doTaskInterrupt(boolean checkPriority);
    
    /**
     * <p>Tells whether the task has been aborted.
     */
    boolean isAborted();

    /**
     * <p>Reset abort flag to default value.
     */
    void resetAbort();
}
