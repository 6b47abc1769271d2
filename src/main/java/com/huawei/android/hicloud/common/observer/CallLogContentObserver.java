/*
 * Supplies only the message code to BackupContentObserver, which does all the debouncing and
 * resending for these changes.
 */
package com.huawei.android.hicloud.common.observer;

import android.content.Context;
import android.os.Handler;

/**
 * Watches the call log; message 2102 starts the call log auto backup.
 */
public final class CallLogContentObserver extends BackupContentObserver {
    public CallLogContentObserver(Context context, Handler handler) {
        super(context, handler, 2102);
    }
}
