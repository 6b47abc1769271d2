/*
 * Runs a task through a fixed sequence: init records the context and parameters and registers the
 * task with TaskFrame, and run moves the state from pending to running to done. The result Bundle
 * and any exception stay readable afterwards. Cancellation is a shared flag that messages,
 * TaskFrame and TaskManager set and that run checks once before starting.
 */
package com.huawei.android.hicloud.task.baseTask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.task.frame.FrameTask;
import com.huawei.android.hicloud.task.frame.TaskFrame;

/**
 * A unit of work of the task frame (backup, restore, sync, cloud operation). run() calls onPrepare
 * and runTask; the result is turned into a Bundle by buildResultBundle and kept for the caller.
 * The task is known to TaskFrame from start to end under its module key (synccontactkey,
 * autosmslistkey...), which follows from its request code. Its type id (also called module type
 * or id by the screens) is that request code.
 */
public abstract class BaseTask<R> implements Runnable, Handler.Callback {
    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    protected Context context;
    protected FrameTask params;
    protected Exception lastError;
    /**
     * Read and written from several threads, hence volatile; isCancelled, isAborted, setCancelled
     * and setAbort all use this one flag.
     */
    private volatile boolean cancelled;
    private volatile int state = STATE_PENDING;
    private Bundle result;

    protected abstract R runTask() throws Exception;

    protected Bundle buildResultBundle(Object obj) {
        return null;
    }

    protected void onPrepare() {
    }

    /** Messages from the work in progress (progress, sub results); the base keeps nothing. */
    protected void processMessage(Message msg) {
    }

    /** Called by TaskMessageHandler after processMessage: a stop message cancels the task. */
    static void handleTaskMessage(BaseTask task, Message msg) {
        // Only message 3 cancels; nothing is interrupted, so work already running continues unless
        // the subclass checks isCancelled.
        if (msg.what == 3) {
            task.setCancelled(true);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        processMessage(message);
        handleTaskMessage(this, message);
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public final void init(Context context, FrameTask params) {
        this.context = context;
        this.params = params;
        // Registered here rather than in run, so the task counts as pending while it waits on the
        // pool.
        TaskFrame.addTask(this);
    }

    @Override
    public final void run() {
        this.state = STATE_RUNNING;
        R value = null;
        try {
            // A task cancelled before it starts skips onPrepare and runTask but still builds a
            // result from null and is removed.
            if (!this.cancelled) {
                onPrepare();
                value = runTask();
            }
        } catch (Exception e) {
            this.lastError = e;
        } finally {
            // Runs on success, failure and cancellation alike; after an exception the value passed
            // is null.
            this.result = buildResultBundle(value);
            this.state = STATE_DONE;
            TaskFrame.removeTask(this);
        }
    }

    public final Bundle getResult() {
        return this.result;
    }

    public final Exception getLastError() {
        return this.lastError;
    }

    public final int getState() {
        return this.state;
    }

    public final String getKey() {
        return TaskFrame.keyOf(getTaskType());
    }

    public final int getTaskType() {
        // Without parameters the type is 0, which has no module key, so such a task belongs to no
        // module.
        return this.params != null ? this.params.getRequestId() : 0;
    }

    public final int getModuleType() {
        return getTaskType();
    }

    public final int getId() {
        return getTaskType();
    }

    public final boolean isAborted() {
        return this.cancelled;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final void setAbort(boolean abort) {
        this.cancelled = abort;
    }
}
