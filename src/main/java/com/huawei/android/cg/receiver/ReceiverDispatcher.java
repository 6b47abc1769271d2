/*
 * Runs system-broadcast intents one at a time on a background thread. It uses its own executor,
 * separate from EnvironmentEventDispatcher's, so the two streams of events do not wait on each
 * other. The lazy, lock-guarded setup rebuilds the executor if it is missing or shut down, and
 * each intent is wrapped in a ReceiverEventTask.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ReceiverDispatcher
{
    final static String TAG = ReceiverDispatcher.class.getSimpleName() + "[v2.0.0]";

    private static ExecutorService executor = null;

    private static ReentrantLock lock = new ReentrantLock();

    public static void dispatch(Context context, Intent intent)
    {
        // The second check under the lock keeps two callers from each creating an executor at the
        // same time.
        if (executor == null || executor.isShutdown())
        {
            lock.lock();
            try
            {
                if (executor == null || executor.isShutdown())
                {
                    // One worker thread with an unbounded queue runs tasks in the order they are
                    // submitted. The thread ends after 120 idle seconds.
                    executor = new ThreadPoolExecutor(0, 1, 120, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        executor.execute(new ReceiverEventTask(context, intent));
    }
}
