/*
 * Tracks BaseActivity's binding to the remote backup service. On connect it wraps the binder,
 * registers the activity's callback with the service, marks the activity bound and posts message
 * 1054 to its handler. On disconnect it clears both the service reference and the bound flag.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService$Stub;
import com.huawei.android.util.HiSyncLog;

final class BaseRemoteServiceConnection implements ServiceConnection {
    final BaseActivity activity;

    BaseRemoteServiceConnection(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.remoteService = null;
    this.activity.serviceBound = false;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.activity.remoteService = IRemoteService$Stub.asInterface(binder);

        // A null interface means there is no usable binder, so the activity stays unbound and no
        // message is posted.
        if(this.activity.remoteService == null) {
            return;
        }

        try {
            // Registration happens before the bound flag and the message, so the service can
            // already reach the activity when the handler reacts.
            this.activity.remoteService.registerCallback(this.activity.remoteCallback);
            this.activity.registerRemoteCallback();
        }
        catch(RemoteException e) {
            if(HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("BaseActivity", "register err :" + e.toString());
            }
        }

        // This runs even when registration threw, so a failed registration still marks the service
        // bound and posts 1054.
        this.activity.serviceBound = true;
        Message msg = Message.obtain();
        msg.what = 1054;
        this.activity.handler.sendMessage(msg);
    }
}
