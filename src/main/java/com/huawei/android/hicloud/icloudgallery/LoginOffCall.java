/*
 * Tells the service about a logout once connected; the manager runs it with the binding and
 * callback kept.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.RemoteException;

final class LoginOffCall implements IServiceProtocol {
    final CloudGalleryManager manager;

    LoginOffCall(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void invoke() throws RemoteException {
        CloudGalleryManager.service.notifyLoginOff();
    }
}
