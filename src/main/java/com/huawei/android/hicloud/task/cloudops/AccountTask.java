/*
 * Service task that builds an account manager on the application context and asks it to refresh
 * the account using the task's context; it produces no result, so buildResultBundle always returns
 * an empty bundle.
 */
package com.huawei.android.hicloud.task.cloudops;

import android.os.Bundle;

import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.task.baseTask.BaseTask;
import com.huawei.android.hicloud.task.frame.CBServiceTask;

@CBServiceTask(group = 55000020, priority = 109)
public class AccountTask extends BaseTask {
    @Override
    protected final Bundle buildResultBundle(Object result) {
        return new Bundle();
    }

    @Override
    protected final Object runTask() {
        HiSyncAccountManager accountManager = new HiSyncAccountManager(context.getApplicationContext());
        accountManager.refreshAccount(context);

        return null;
    }
}
