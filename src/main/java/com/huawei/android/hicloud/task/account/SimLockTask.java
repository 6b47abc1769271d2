/*
 * Cancels all automatic backup alarms on a background thread when executed; it returns no result
 * and does nothing afterwards.
 */
package com.huawei.android.hicloud.task.account;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.android.hicloud.backup.utils.BackupUtils;

/**
 * Runs when the HwID account is locked (the SIM card changed): the automatic backups stop until
 * the account is unlocked (AccountUtil.onAccountUnlocked arms them again).
 */
public final class SimLockTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public SimLockTask(Context context) {
        // Keeps the application context, so a task outliving its caller does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        BackupUtils.cancelAllAutoBackupAlarm(this.context);
        return null;
    }
}
