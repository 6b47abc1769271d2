/*
 * Task that reports back over IPC: when run finishes, afterWorkDone fills the shared response with
 * this task's identifier, a result code and output data and sends it through mClient. The callback
 * field routes handler messages to handleTaskMessage.
 */
package com.huawei.android.hicloud.backup.logic.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.IPCResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/**
 * Handler task
 */
public class HandlerTask<Result> extends BaseCBTask<Result>
{
    public Handler.Callback callback = new TaskHandlerCallback(this);

    public boolean isAbortable(){
        return true;
    }

    @Override
    public boolean abort(){
        return true;
    }

    @Override
    public void doTaskInterrupt(boolean finished){}

    @Override
    protected Result doWork() throws NSOperateException, IOException, JSONException
    {
        return null;
    };

    protected boolean handleTaskMessage(Message msg)
    {
        return true;
    };

    @Override
    protected void afterWorkDone(final Result result)
    {
        // setResponse and setClient must have been called first; both fields are used without a
        // null check.
        final IPCResponse response = mResponse;
        response.setRequestStamp(this.getIdentifier());
        response.setResultCode(generateResultCode(result));
        response.setData(generateOutput(result));

        mClient.sendResponse(response);
    }

    protected Bundle generateOutput(final Result result)
    {
        return null;
    }

    protected int generateResultCode(final Result result)
    {
        final int ret;

        // Abort is checked first, so an aborted task reports -2 even though mError holds
        // TaskAbortException; SocketTimeoutException is an IOException and also yields -9.
        if (isAborted()) {
            ret = -2;
        } else if (mError == null) {
            ret = 0;
        } else if (mError instanceof SocketTimeoutException
                || mError instanceof IOException) {
            ret = -9;
        } else if (mError instanceof IllegalArgumentException) {
            ret = -8;
        } else {
            ret = -3;
        }

        return ret;
    }
}
