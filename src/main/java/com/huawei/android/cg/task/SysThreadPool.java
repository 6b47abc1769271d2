/*
 * Two separate mechanisms share this singleton: AbsCloudTask downloads go through the inherited
 * FixedPool queue, while BaseCallable chains wait in taskList for a SysThread. At most one
 * SysThread runs; execute(chain) starts it when none exists, and onThreadFinished, under the same
 * lock, clears it and starts a new one if chains are still waiting. The cancel methods reach both
 * mechanisms.
 */
package com.huawei.android.cg.task;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download tasks (thumbnails, lcd pictures, originals) one at a time, apart from the
 * uploads of TaskScheduler. A download asked for at once goes before the waiting ones, a queued
 * one after them. BaseCallable chains run on their own thread (SysThread), one after another.
 */
public final class SysThreadPool extends FixedPool {
    static final String TAG = "SysThreadPool[v1.3.0]";

    private static final SysThreadPool INSTANCE = new SysThreadPool();

    /**
     * chains waiting for SysThread
     */
    final Vector<BaseCallable> taskList = new Vector<BaseCallable>();

    /**
     * chain SysThread runs now
     */
    BaseCallable currentCallable = null;

    final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SysThread thread = null;

    private SysThreadPool() {
    }

    public static SysThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the download next. isLocalTask tells a download the service asked for itself; it is
     * queued the same way.
     */
    public void execute(AbsCloudTask task, HandleCallable handle, boolean isLocalTask) {
        add(task, handle, true);
    }

    /**
     * Queues the download after those waiting.
     */
    public void enqueue(AbsCloudTask task, HandleCallable handle, boolean isLocalTask) {
        add(task, handle, false);
    }

    public void submit(AbsCloudTask task, HandleCallable handle, boolean isDrop) {
        // submit and submitQueued are the same as execute and enqueue, with isDrop passed in place
        // of isLocalTask.
        execute(task, handle, isDrop);
    }

    public void submitQueued(AbsCloudTask task, HandleCallable handle, boolean isDrop) {
        enqueue(task, handle, isDrop);
    }

    /**
     * Queues a chain; SysThread starts if it is not running.
     */
    public synchronized void execute(BaseCallable chain) {
        taskList.add(chain);
        if (thread == null) {
            thread = new SysThread();
            thread.pool = this;
            thread.start();
        }
    }

    static void onThreadFinished(SysThreadPool pool) {
        synchronized (pool) {
            // Holding the pool lock here and in execute(chain) means a chain added while the old
            // thread ends is never left waiting without a thread.
            pool.currentCallable = null;
            pool.thread = null;
            if (!pool.taskList.isEmpty()) {
                pool.thread = new SysThread();
                pool.thread.pool = pool;
                pool.thread.start();
            }
        }
    }

    public Vector<Map<String, Object>> getRunningTasks() {
        return getCallableExecList();
    }

    public Vector<Map<String, Object>> getWaitingTasks() {
        return getCallableList();
    }

    public Vector<Map<String, Object>> getCallableList() {
        return super.getCallableList();
    }

    public Vector<Map<String, Object>> getCallableExecList() {
        return super.getCallableExecList();
    }

    public void cancelQueuedTasks() {
        cancelQueued();
        // Chains still in taskList are dropped without being cancelled; the running chain is left
        // to cancelRunningTasks.
        taskList.clear();
    }

    public void cancelRunningTasks() {
        cancelRunning();
        // currentCallable is read once so a concurrent onThreadFinished clearing it cannot cause a
        // call on null.
        BaseCallable chain = currentCallable;
        if (chain != null) {
            chain.cancel();
        }
    }
}
