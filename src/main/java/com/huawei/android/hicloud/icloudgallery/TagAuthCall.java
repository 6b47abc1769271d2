/*
 * Requests tag authorization from the service once connected; the manager keeps the binding and
 * callback registered for this call.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.RemoteException;

final class TagAuthCall implements IServiceProtocol {
    final CloudGalleryManager manager;

    TagAuthCall(CloudGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void invoke() throws RemoteException {
        CloudGalleryManager.service.getTagAuth();
    }
}
