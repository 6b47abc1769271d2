/*
 * Used when the backup service binds to the gallery service. On connect it stores the remote
 * interface on the service and registers the service's mCloudAlbumCallback. On disconnect it
 * clears that field, so users of mCloudAlbumService must handle null.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.android.cg.ICloudGallaryService$Stub;
import com.huawei.android.hicloud.util.LogUtil;

/**
 * The backup service's binding to the cloud gallery service: keeps its interface and registers
 * the service's callback on it.
 */
final class CloudAlbumConnection implements ServiceConnection {
    final BackupLogicService service;

    CloudAlbumConnection(BackupLogicService backupLogicService) {
        this.service = backupLogicService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The interface is stored before registering, so it stays set even if registerCallback
        // throws.
        this.service.mCloudAlbumService = ICloudGallaryService$Stub.asInterface(binder);
        try {
            this.service.mCloudAlbumService.registerCallback(this.service.mCloudAlbumCallback);
        } catch (RemoteException e) {
            LogUtil.error("BackupLogicService", "register cloud album callback error: " + e.toString());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The callback is not unregistered here; only the reference is dropped.
        this.service.mCloudAlbumService = null;
    }
}
