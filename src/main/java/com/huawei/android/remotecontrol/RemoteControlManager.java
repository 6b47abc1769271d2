/*
 * Keeps one shared instance through which the app calls updateAccountInfo to pass the account
 * bundle and the logging flag on to AccountStore and RuntimeFlags.
 */
package com.huawei.android.remotecontrol;

import android.os.Bundle;

import com.huawei.android.remotecontrol.account.AccountStore;
import com.huawei.android.remotecontrol.log.RuntimeFlags;

/**
 * The phone finder's entry from the app: hands it the signed-in account and the logging switch.
 */
public final class RemoteControlManager {
    /**
     * Built when the class loads, so getInstance needs no locking and always returns this object.
     */
    private static final RemoteControlManager INSTANCE = new RemoteControlManager();

    public static RemoteControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null bundle keeps the account stored before. isLoggable must be non-null.
     */
    public void updateAccountInfo(Bundle bundle, Boolean isLoggable) {
        AccountStore.loadAccountInfo(bundle);
        RuntimeFlags.setEnabled(isLoggable.booleanValue());
    }
}
