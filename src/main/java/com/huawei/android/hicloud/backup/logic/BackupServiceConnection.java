/*
 * Tracks the binding to the cloud gallery service for BackupLogicService. On connect it stores the
 * interface in the static BackupLogicService.cloudGallaryService, registers the service's gallery
 * callback and then applies pending notify switches. On disconnect it clears that field, resets
 * the bound state and binds again.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.cg.ICloudGallaryService;
import com.huawei.android.cg.ICloudGallaryService$Stub;
import com.huawei.android.util.HiSyncLog;

final class BackupServiceConnection implements ServiceConnection {
    final BackupLogicService service;

    BackupServiceConnection(BackupLogicService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        BackupLogicService.cloudGallaryService = ICloudGallaryService$Stub.asInterface(binder);
        if (BackupLogicService.cloudGallaryService != null) {
            try {
                // Pending switches are applied only after registration returns. A RemoteException
                // skips them and is only logged.
                boolean rst = BackupLogicService.cloudGallaryService.registerCallback(this.service.cloudGallaryCallback);
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("BackupLogicService", "register cloudgallary callback:" + rst);
                }
                BackupLogicService.applyPendingNotifySwitches(this.service);
            } catch (RemoteException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("BackupLogicService", "register err :" + e.toString());
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("BackupLogicService", "cloud gallary service disconnected");
        }
        // The static reference is cleared first, so code reading it sees null until
        // onServiceConnected runs again after the rebind.
        BackupLogicService.cloudGallaryService = null;
        BackupLogicService.resetCloudGallaryBound();
        this.service.bindCloudGallaryService();
    }
}
