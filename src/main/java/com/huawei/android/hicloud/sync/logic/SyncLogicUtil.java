/*
 * Adds no behaviour: both constructors pass straight to the parent, so it differs only in package
 * and name.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;
import android.os.Handler;

/**
 * The sync service's and the WLAN sync's name for com.huawei.android.hicloud.sync.util.SyncLogicUtil.
 */
public final class SyncLogicUtil extends com.huawei.android.hicloud.sync.util.SyncLogicUtil {
    public SyncLogicUtil() {
    }

    public SyncLogicUtil(Context context, Handler handler) {
        super(context, handler);
    }
}
