/*
 * Supplies only the message code to BackupContentObserver, which does all the debouncing and
 * resending for SMS changes.
 */
package com.huawei.android.hicloud.common.observer;

import android.content.Context;
import android.os.Handler;

/**
 * Watches content://sms; message 2101 starts the SMS auto backup.
 */
public final class SmsContentObserver extends BackupContentObserver {
    public SmsContentObserver(Context context, Handler handler) {
        super(context, handler, 2101);
    }
}
