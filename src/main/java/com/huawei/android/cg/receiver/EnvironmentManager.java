/*
 * Queues environment and account broadcasts onto one lazily created executor, so each intent
 * becomes an EnvironmentTask and tasks run one at a time in arrival order.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class EnvironmentManager {
    static final String TAG = EnvironmentManager.class.getSimpleName() + "[v1.3.0]";

    private static ExecutorService executor;

    private static ReentrantLock lock = new ReentrantLock();

    public static void dispatch(Context context, Intent intent) {
        // The unlocked check is the fast path; the repeated check under the lock stops two first
        // callers from each building an executor.
        if (executor == null || executor.isShutdown()) {
            lock.lock();

            try {
                if (executor == null || executor.isShutdown()) {
                    // Core size 0, maximum 1 and an unbounded queue give one worker that runs
                    // tasks in order, exits after 120 idle seconds and is recreated for the next
                    // task.
                    executor = new ThreadPoolExecutor(0, 1, 120, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }

            } finally {
                lock.unlock();
            }
        }

        executor.execute(new EnvironmentTask(context, intent));
    }
}
