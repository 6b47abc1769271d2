/*
 * Receives backup-status notifications from the remote service and reposts each one as a message
 * to BackupCommand's handler, so processing happens on the handler's thread in arrival order.
 */
package com.huawei.android.remotecontrol.backup;

import android.os.Bundle;
import android.os.Message;

import com.huawei.backup.IRemoteClientCallback2;
import com.huawei.backup.RemoteServiceStub;

final class BackupCallback extends RemoteServiceStub {
    final BackupCommand command;

    BackupCallback(BackupCommand command) {
        super();
        this.command = command;
    }

    @Override
    public final void notifyBackupStatus(int what, int statusCode, int extraCode, String itemName,
            Bundle bundle, IRemoteClientCallback2 clientCallback) {
        Message message = this.command.handler.obtainMessage(what, statusCode, extraCode, itemName);
        // Each notification replaces retryCallback, even with null, so retries go to the latest
        // client callback.
        this.command.retryCallback = clientCallback;
        this.command.handler.sendMessage(message);
    }
}
