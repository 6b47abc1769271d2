/*
 * Runs on its own thread after the service connects. It asks the service to authenticate the user
 * with the parsed token and the site ID from the account store. The backup itself starts later,
 * when BackupHandler gets a 38 message with status 0.
 */
package com.huawei.android.remotecontrol.backup;

import android.os.RemoteException;

import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.util.LogUtils;

final class UserAuthTask implements Runnable {
    final BackupServiceConnection connection;

    UserAuthTask(BackupServiceConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            String siteId = AccountInfoStore.getInstance(this.connection.command.context).getSiteID();
            LogUtils.logDebug(LogUtils.getCallerInfo(), "do UserAuth,siteId = " + siteId);
            this.connection.command.service.doUserAuth(this.connection.command.token, siteId);
        } catch (RemoteException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "do UserAuth exception RemoteException");
            // A remote failure here ends the command with result 1.
            this.connection.command.result = 1;
            this.connection.command.sendResultAsync();
        }
    }
}
