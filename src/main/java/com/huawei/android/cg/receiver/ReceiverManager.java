/*
 * Queues system broadcasts onto one lazily created executor, turning each intent into a
 * ReceiverTask that runs one at a time in arrival order. Its executor and lock are separate from
 * those of EnvironmentManager, so a slow task in one queue does not hold up the other.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 在后台线程中分发处理接收到的广播
 *
 */
public class ReceiverManager {

    static final String TAG = ReceiverManager.class.getSimpleName() + "[v1.3.0]";

    private static ExecutorService executor;

    private static ReentrantLock lock = new ReentrantLock();

    public ReceiverManager() {

    }

    public static void dispatch(Context context, Intent intent) {
        // The unlocked check is the fast path; the repeated check under the lock ensures
        // concurrent first callers create only one executor.
        if (executor == null || executor.isShutdown()) {
            lock.lock();

            try {
                if (executor == null || executor.isShutdown()) {
                    // One worker thread at most, with an unbounded queue; the thread exits after
                    // 120 idle seconds and is recreated on the next dispatch.
                    executor = new ThreadPoolExecutor(0, 1, 120, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }

            } finally {
                lock.unlock();
            }
        }

        // StorageStatusReceiver's delayed threads also call here, so their storage intents queue
        // behind any earlier work.
        executor.execute(new ReceiverTask(context, intent));
    }
}
