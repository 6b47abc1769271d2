/*
 * Turns content-provider change notifications into one delayed handler message per burst, and
 * subclasses only supply the message code. onChange, setChanged and onBackupDone share the changed
 * flag under the instance lock. The service must clear the flag with setChanged(false) when it
 * takes the message, or later changes queue nothing.
 */
package com.huawei.android.hicloud.common.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the backup service's handler that a provider's data changed, for the module's auto
 * backup. A burst of changes gives one message, 10 s after the first; changes that arrive after
 * the service took the message (setChanged(false)) are sent again when that backup is done.
 */
abstract class BackupContentObserver extends ContentObserver {
    final Context context;
    private final Handler handler;
    private final int what;
    private boolean changed = false;

    BackupContentObserver(Context context, Handler handler, int what) {
        super(handler);
        this.context = context;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        synchronized (this) {
            if (!changed) {
                changed = true;
                handler.sendEmptyMessageDelayed(what, 10000L);
            }
        }
    }

    public synchronized void setChanged(boolean isChanged) {
        changed = isChanged;
    }

    public synchronized void onBackupDone() {
        // The immediate send is skipped while the delayed message is still queued, so a change
        // already covered by that message is not sent twice.
        if (changed && !handler.hasMessages(what)) {
            handler.sendEmptyMessage(what);
        }
    }
}
