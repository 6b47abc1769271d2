/*
 * Binds the activity to the backup service. On connect it wraps the binder as an IBackupService,
 * registers the activity's backup callback and lets the activity register its own, then marks the
 * service bound and posts message 1054 to the activity's handler. On disconnect it clears both the
 * service reference and the bound flag.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.IBackupService$Stub;
import com.huawei.android.hicloud.util.HiSyncLog;

final class BackupServiceConnection implements ServiceConnection {
    final BaseActivity activity;

    BackupServiceConnection(BaseActivity activity) {
        this.activity = activity;
    }

    public final void onServiceDisconnected(ComponentName className) {
        this.activity.backupService = null;
        this.activity.serviceBound = false;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.backupService = IBackupService$Stub.asInterface(service);
        // If asInterface gives null, nothing is registered, marked bound or posted.
        if (this.activity.backupService != null) {
            try {
                this.activity.backupService.registerCallback(this.activity.backupCallback);
                this.activity.registerCallback();
            } catch (RemoteException ex) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("BaseActivity", "register err :" + ex.toString());
                }
            }
            // The bound flag and message 1054 still follow when registration threw a
            // RemoteException, which is only logged.
            this.activity.serviceBound = true;
            Message message = Message.obtain();
            message.what = 1054;
            this.activity.handler.sendMessage(message);
        }
    }
}
