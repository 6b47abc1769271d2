/*
 * Sends the login notice with an account and switch bundle built at connect time; its bind is
 * one-shot, so a stop request follows.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.RemoteException;

final class LoginSuccessCall implements IServiceProtocol {
    final CloudGalleryManager manager;

    LoginSuccessCall(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void invoke() throws RemoteException {
        CloudGalleryManager.service.notifyLoginSuccess(CloudGalleryManager.getCloudBundle(this.manager));
    }
}
