/*
 * Waits five seconds on its own thread and then queues the stored removal broadcast on the
 * receiver dispatcher. An interrupt during the wait logs the error and drops the broadcast.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.util.Logger;

final class DelayedUnmountDispatchThread extends Thread {
    private final Context context;

    private final Intent intent;

    private final StorageStatusReceiver receiver;

    DelayedUnmountDispatchThread(StorageStatusReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    public final void run() {
        try {
            // The sleep blocks only this helper thread, so the broadcast callback that started it
            // has already returned.
            Thread.sleep(5000);
            ReceiverManager.dispatch(context, intent);
        } catch (InterruptedException e) {
            if (Logger.isErrorEnabled()) {
                Logger.error("StorageStatusReceiver[v1.3.0]", "StorageStatusReceiver sdCard delay error", e);
            }
        }
    }
}
