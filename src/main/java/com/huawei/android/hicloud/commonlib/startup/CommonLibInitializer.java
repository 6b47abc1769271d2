/*
 * Forwards the same context unchanged to HiSyncConfig and then AppInfoUtil; nothing else is set up
 * here, and a null is passed on as is.
 */
package com.huawei.android.hicloud.commonlib.startup;

import android.content.Context;

import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.util.AppInfoUtil;

/**
 * Hands the application context to the common helpers that read it statically.
 */
public final class CommonLibInitializer {
    private CommonLibInitializer() {
    }

    public static void init(Context context) {
        HiSyncConfig.setAppContext(context);
        AppInfoUtil.setAppContext(context);
    }
}
