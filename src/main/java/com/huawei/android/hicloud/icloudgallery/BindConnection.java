/*
 * Runs one queued service call once a bind to the cloud gallery service completes, and tracks the
 * lifetime of that binding. Each instance holds the call and a flag saying whether the callback
 * registration should be kept. onServiceConnected caches the proxy in the manager's static field,
 * optionally registers the manager's callback, and runs the call. It then either asks the manager
 * to stop the service or stays bound. The connected flag is set under the manager's lock, so the
 * manager and this class agree on which side unbinds a replaced connection.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.cg.ICloudGallaryService;
import com.huawei.android.cg.ICloudGallaryService$Stub;
import com.huawei.android.hicloud.util.HiSyncLog;

final class BindConnection implements ServiceConnection {
    private final boolean registerCallback;
    private final IServiceProtocol protocol;
    final CloudGalleryManager manager;
    /**
     * Guarded by the manager's monitor; bindService reads it there to decide whether it must
     * unbind this connection itself.
     */
    boolean connected;

    BindConnection(CloudGalleryManager manager, boolean isRegisterCallback, IServiceProtocol serviceProtocol) {
        this.manager = manager;
        this.registerCallback = isRegisterCallback;
        this.protocol = serviceProtocol;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("CloudGalleryManager", "cloud gallary service connected");
        }
        // The first proxy is kept. Later connections reuse it until unbindService or a disconnect clears it.
        if (CloudGalleryManager.service == null) {
            CloudGalleryManager.service = ICloudGallaryService$Stub.asInterface(service);
        }
        try {
            // A RemoteException from registration also skips the call below, since both share this
            // try block.
            if (this.registerCallback && !CloudGalleryManager.callbackRegistered) {
                CloudGalleryManager.callbackRegistered = CloudGalleryManager.service.registerCallback(this.manager.remoteCallback);
            }
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("CloudGalleryManager", "register cloudgallary callback:" + CloudGalleryManager.callbackRegistered);
            }
            this.protocol.invoke();
        } catch (RemoteException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("CloudGalleryManager", "cloud gallary service: " + e.toString());
            }
        }
        // Runs even when the call failed, so a one-shot bind still asks the manager to wind down.
        if (!this.registerCallback) {
            this.manager.scheduleServiceStop();
        }
        // A connection replaced by a later bind is released once its call has run.
        synchronized (this.manager) {
            this.connected = true;
            if (this.manager.connection != this) {
                this.manager.context.unbindService(this);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("CloudGalleryManager", "cloud gallary service disconnected");
        }
        // The bound flag, the proxy and the callback registration are cleared here.
        CloudGalleryManager.bound = false;
        CloudGalleryManager.service = null;
        CloudGalleryManager.callbackRegistered = false;
    }
}
