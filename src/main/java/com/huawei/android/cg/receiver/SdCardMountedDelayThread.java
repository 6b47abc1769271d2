/*
 * Waits five seconds on its own thread and then passes a storage intent to ReceiverDispatcher. The
 * delay keeps the receiver's thread from blocking, and it runs the mount handling only after the
 * pause.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.log.CgLogger;

final class SdCardMountedDelayThread extends Thread
{
    private final Context context;

    private final Intent intent;

    final StorageStatusReceiver receiver;

    SdCardMountedDelayThread(StorageStatusReceiver receiver, Context context, Intent intent)
    {
        super();
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run()
    {
        try
        {
            // The sleep is 5000 ms. If the thread is interrupted, dispatch is skipped and the
            // intent is only logged as an error.
            Thread.sleep(5000);
            ReceiverDispatcher.dispatch(this.context, this.intent);
        }
        catch (InterruptedException e)
        {
            if (CgLogger.isErrorLoggable())
            {
                CgLogger.logErrorWithThrowable("StorageStatusReceiver[v2.0.0]", "StorageStatusReceiver sdCard delay error",
                        e);
            }
        }
    }
}
