/*
 * Sends one switch change to the service once connected, as a Bundle with a single boolean entry
 * under the given key; the bind keeps the callback registration.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.Bundle;
import android.os.RemoteException;

final class SwitchChangeCall implements IServiceProtocol {
    private final String key;
    final CloudGalleryManager manager;
    private final boolean value;

    SwitchChangeCall(CloudGalleryManager manager, String key, boolean value) {
        this.manager = manager;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void invoke() throws RemoteException {
        Bundle switchBundle = new Bundle();
        switchBundle.putBoolean(this.key, this.value);
        CloudGalleryManager.service.notifySwitchChange(switchBundle);
    }
}
