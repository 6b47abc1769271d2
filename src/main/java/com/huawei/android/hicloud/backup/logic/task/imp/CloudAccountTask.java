/*
 * Runs as a service task of type 55000020 with priority 109: doWork invalidates the account auth
 * token and yields null, and generateOutput ignores that result and returns an empty Bundle.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;

@CBServiceTask(taskType = 55000020, priority = 109)
public class CloudAccountTask extends HandlerTask
{
    @Override
    protected Object doWork()
    {
        // The manager is built on the application context, but the task's own context is what the
        // invalidate call receives.
        new HiSyncAccountManager(this.mContext.getApplicationContext()).invalidateAuthToken(this.mContext);
        
        return null;
    }
    
    @Override
    protected Bundle generateOutput(Object result)
    {
        return new Bundle();
    }
}
