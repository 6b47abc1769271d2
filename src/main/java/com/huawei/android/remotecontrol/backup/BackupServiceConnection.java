/*
 * Manages the binding to the backup service for one BackupCommand. On connect it stores the
 * service interface, registers a BackupCallback and starts UserAuthTask on a new thread; on
 * disconnect it clears the service.
 */
package com.huawei.android.remotecontrol.backup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.backup.RemoteService2Stub;

final class BackupServiceConnection implements ServiceConnection {
    final BackupCommand command;

    BackupServiceConnection(BackupCommand command) {
        this.command = command;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "service is connected");
        command.service = RemoteService2Stub.asInterface(binder);
        command.callback = new BackupCallback(this.command);
        if (command.callback != null) {
            try {
                // A registration failure is only logged, and authentication still starts.
                command.service.registerCallback(command.callback);
            } catch (RemoteException e) {
                LogUtils.logError(LogUtils.getCallerInfo(), "onServiceConnected RemoteException");
            }
        }
        // The remote auth call runs on its own thread, not on the thread that delivers this
        // callback.
        new Thread(new UserAuthTask(this)).start();
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.command.service = null;
    }
}
