/*
 * Process-wide single instance over FixedPool: every public method forwards to an inherited
 * FixedPool method, so queueing, running and cancelling all happen there. The three add paths
 * differ only in the boolean they pass: false for the back of the waiting entries, true for the
 * front.
 */
package com.huawei.android.cg.task;

import java.util.Map;
import java.util.Vector;

/**
 * Runs the service's upload, scan and sync tasks one at a time, in list order. Each entry is a
 * map holding the task under FIXED_BASECALLABLE_KEY and its handler under FIXED_HANDLECALLABLE_KEY;
 * the handler gets the task's result.
 */
public final class TaskScheduler extends FixedPool {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and every caller shares
     * one pool.
     */
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the task after those waiting.
     */
    public void submit(AbsCloudTask task, HandleCallable handle) {
        add(task, handle, false);
    }

    /**
     * A manual upload goes before the waiting automatic ones.
     */
    public void submit(AbsCloudTask task, HandleCallable handle, boolean isManual) {
        // With isManual false this is the same as the two-argument submit; with true it is the
        // same as execute.
        add(task, handle, isManual);
    }

    /**
     * Runs the task next, before the waiting ones.
     */
    public void execute(AbsCloudTask task, HandleCallable handle) {
        add(task, handle, true);
    }

    public Vector<Map<String, Object>> getCallableList() {
        return super.getCallableList();
    }

    public Vector<Map<String, Object>> getCallableExecList() {
        return super.getCallableExecList();
    }

    public void cancelQueuedTasks() {
        cancelQueued();
    }

    public void cancelRunningTasks() {
        cancelRunning();
    }

    public void clearQueuedTasks() {
        clearQueued();
    }

    public void clearRunningTasks() {
        clearRunning();
    }
}
