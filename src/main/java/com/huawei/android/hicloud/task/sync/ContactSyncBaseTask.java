package com.huawei.android.hicloud.task.sync;

import android.content.SharedPreferences;
import android.os.Message;

import com.huawei.android.hicloud.task.baseTask.BaseTask;
import com.huawei.android.hicloud.task.baseTask.TaskMessageHandler;
import com.huawei.android.hicloud.task.frame.TaskDispatcher;

public abstract class ContactSyncBaseTask extends BaseTask<Boolean>
{
    protected SharedPreferences syncPrefs;
    // What the sync reports through (its progress and result messages); tells it when the task
    // was cancelled.
    protected TaskMessageHandler callback;

    public ContactSyncBaseTask()
    {
    }

    protected abstract void beforeSync();

    protected abstract Object doSync();

    protected abstract void onTaskFinished(Object taskResult);

    @Override
    protected final void onPrepare()
    {
        super.onPrepare();
        // Mode 0 is Context.MODE_PRIVATE; syncPrefs stays null until onPrepare runs.
        syncPrefs = context.getSharedPreferences("sync_contact_spfile", 0);
        callback = new TaskMessageHandler(this);
    }

    @Override
    protected final Boolean runTask()
    {
        beforeSync();
        Object result = doSync();
        onTaskFinished(result);
        return (Boolean) result;
    }

    // The sync's messages go to the screens that asked for it or registered with the service.
    @Override
    protected void processMessage(Message message)
    {
        TaskDispatcher.sendToClients(message);
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        super.handleMessage(message);
        // Always reports the message as unhandled.
        return false;
    }
}
