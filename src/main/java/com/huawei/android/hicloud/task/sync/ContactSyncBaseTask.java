package com.huawei.android.hicloud.task.sync;

import android.content.SharedPreferences;
import android.os.Message;

import com.huawei.android.hicloud.task.baseTask.BaseTask;

public abstract class ContactSyncBaseTask extends BaseTask<Boolean>
{
    protected SharedPreferences syncPrefs;

    public ContactSyncBaseTask()
    {
    }

    @Override
    protected final void onPrepare()
    {
        super.onPrepare();
        // Mode 0 is Context.MODE_PRIVATE; syncPrefs stays null until onPrepare runs.
        syncPrefs = context.getSharedPreferences("sync_contact_spfile", 0);
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        super.handleMessage(message);
        // Always reports the message as unhandled.
        return false;
    }
}
