/*
 * Runs environment-change intents one at a time on a shared background thread. dispatch creates
 * the executor lazily, or again after it has been shut down, and then submits an
 * EnvironmentEventTask for each intent. TAG is also used by that task for its log lines.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class EnvironmentEventDispatcher
{
    final static String TAG = EnvironmentEventDispatcher.class.getSimpleName() + "[v2.0.0]";

    private static ExecutorService executor = null;

    private static ReentrantLock lock = new ReentrantLock();

    public static void dispatch(Context context, Intent intent)
    {
        // The check is repeated under the lock so that two callers arriving at once build only one
        // executor.
        if (executor == null || executor.isShutdown())
        {
            lock.lock();
            try
            {
                if (executor == null || executor.isShutdown())
                {
                    // With no core threads, at most one thread and an unbounded queue, tasks run
                    // one after another in the order they are submitted. The worker thread ends
                    // after 120 idle seconds and is started again on the next submit.
                    executor = new ThreadPoolExecutor(0, 1, 120, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        executor.execute(new EnvironmentEventTask(context, intent));
    }
}
