/*
 * Asks the service to refresh its app configuration once connected; the bind is one-shot, so a
 * stop request follows the call.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.RemoteException;

final class RefreshConfigCall implements IServiceProtocol {
    final CloudGalleryManager manager;

    RefreshConfigCall(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void invoke() throws RemoteException {
        CloudGalleryManager.service.refreshAppConfig();
    }
}
