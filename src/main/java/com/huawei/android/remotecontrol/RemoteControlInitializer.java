/*
 * Process-wide singleton for one-time setup. It loads account info from the Bundle, stores the
 * logging flag, and loads one of two builder classes by name depending on that flag.
 */
package com.huawei.android.remotecontrol;

import android.os.Bundle;

import com.huawei.android.remotecontrol.account.AccountStore;
import com.huawei.android.remotecontrol.log.RuntimeFlags;

public final class RemoteControlInitializer {
    private static RemoteControlInitializer instance = new RemoteControlInitializer();
    private boolean initialized;

    public static RemoteControlInitializer getInstance() {
        return instance;
    }

    /**
     * Every call after the first returns false and does nothing. isLoggable is unboxed, so it must
     * not be null.
     */
    public final boolean init(Bundle bundle, Boolean isLoggable) {
        boolean ret = true;
        if (initialized) {
            ret = false;
        } else {
            AccountStore.loadAccountInfo(bundle);
            // Set before the flag and builder steps, so if a later step throws, further calls
            // still return false.
            initialized = true;
            RuntimeFlags.setEnabled(isLoggable.booleanValue());
            if (RuntimeFlags.getEnabled()) {
                // The boolean result is ignored; a load failure is only logged.
                CommandFactory.isClassSupport("com.huawei.android.remotecontrol.CMCmdBuilder");
            } else {
                CommandFactory.isClassSupport("com.huawei.android.remotecontrol.HiSyncCmdBuilder");
            }
        }
        return ret;
    }
}
