/*
 * Requests the user's photo size once connected; the manager keeps the binding and callback
 * registered for this call.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.RemoteException;

final class PhotoSizeCall implements IServiceProtocol {
    final CloudGalleryManager manager;

    PhotoSizeCall(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void invoke() throws RemoteException {
        CloudGalleryManager.service.getUserPhotoSize();
    }
}
