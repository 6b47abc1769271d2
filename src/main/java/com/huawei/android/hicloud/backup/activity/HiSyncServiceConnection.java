/*
 * Keeps BaseActivity's syncService reference in step with the bound sync service. On connect it
 * converts the binder to the service interface and logs. It posts message 1055 to the activity
 * handler only when that interface is non-null. On disconnect it clears the reference and logs.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.hisync.services.HiSyncServiceStub;
import com.huawei.android.util.HiSyncLog;

final class HiSyncServiceConnection implements ServiceConnection {
    final BaseActivity activity;

    HiSyncServiceConnection(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.activity.syncService = HiSyncServiceStub.asInterface(binder);
        if(HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("BaseActivity", "HisyncService connected.");
        }

        // The log line above runs even when the conversion yields null, so it reports the callback
        // rather than a usable service.
        if(this.activity.syncService == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 1055;
    this.activity.handler.sendMessage(msg);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.syncService = null;
        if(HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("BaseActivity", "HisyncService Dissconnected.");
        }
    }
}
