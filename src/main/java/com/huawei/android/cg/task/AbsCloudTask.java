/*
 * Holds the state that runners and cancellers share for one task: the data object and thumb type
 * come from the constructor, and the runners set timeout, retry, previousResult, started and the
 * owning BaseCallable, with the FutureHolder giving access to the running Future. aborted and done
 * are volatile because cancel runs on other threads; together they tell a cancelled task (both
 * true) from a failed one (onError sets only aborted). release interrupts without setting either
 * flag.
 */
package com.huawei.android.cg.task;

import java.util.concurrent.Callable;

/**
 * One unit of cloud work run by TaskScheduler, SysThreadPool (through FixedCallable) or a
 * BaseCallable chain. It carries its data object (the FileInfo of an upload or download) and the
 * thumb type given at creation, plus the timeout and retry state the runners read.
 */
public abstract class AbsCloudTask implements Callable<Object> {
    /**
     * data of the task
     */
    private Object data = null;

    /**
     * thumb type (0 original, 1 lcd, 2 thumb)
     */
    private int thumbType = -1;

    /**
     * timeout in ms, -1 waits up to 30 minutes
     */
    private long timeout = -1;

    private int retry = 0;

    private int currentRetry = 0;

    private Object previousResult = null;

    private BaseCallable baseCallable = null;

    /**
     * Until a holder with a future is set, cancel and release only change flags and cannot
     * interrupt the task.
     */
    private FutureHolder futureHolder = null;

    private boolean started = false;

    private volatile boolean aborted = false;

    private volatile boolean done = false;

    public AbsCloudTask() {
    }

    public AbsCloudTask(Object data) {
        this.data = data;
    }

    public AbsCloudTask(Object data, int thumbType) {
        this.data = data;
        this.thumbType = thumbType;
    }

    public final Object getData() {
        return data;
    }

    public final int getThumbType() {
        return thumbType;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final int getRetry() {
        return retry;
    }

    public final void setRetry(int retry) {
        this.retry = retry;
    }

    public final int getCurrentRetry() {
        return currentRetry;
    }

    public final void setCurrentRetry(int currentRetry) {
        this.currentRetry = currentRetry;
    }

    public final Object getPreviousResult() {
        return previousResult;
    }

    public final void setPreviousResult(Object previousResult) {
        this.previousResult = previousResult;
    }

    public final BaseCallable getBaseCallable() {
        return baseCallable;
    }

    public final void setBaseCallable(BaseCallable baseCallable) {
        this.baseCallable = baseCallable;
    }

    public final void setFutureHolder(FutureHolder futureHolder) {
        this.futureHolder = futureHolder;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * A cancelled or failed task sets this to end the chain it runs in.
     */
    public final boolean isAborted() {
        return aborted;
    }

    public final void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    public final boolean isDone() {
        return done;
    }

    public final void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Called before each run; a queued task that was cancelled stays cancelled.
     */
    public void reset() {
    }

    public void prepare() {
    }

    public void onTimeout() {
    }

    public void onError() {
        // Only aborted is set, so isCancelled stays false for a failed task.
        aborted = true;
    }

    /**
     * Frees what the running task holds; the running future, if any, is interrupted.
     */
    public void release() {
        cancelFuture();
    }

    /**
     * Marks the task done and interrupts it if it is running. True when the task was stopped or
     * had not started yet.
     */
    public boolean cancel() {
        // Both flags are set before the future is checked, so even a task that has not started yet
        // is marked cancelled.
        done = true;
        aborted = true;
        if (futureHolder == null || futureHolder.future == null) {
            return true;
        }
        // With a future present the result is that of cancelFuture: false when the future already
        // finished, unlike the no-future case, which returns true.
        return cancelFuture();
    }

    private boolean cancelFuture() {
        FutureHolder holder = futureHolder;
        // Reading the holder once keeps a concurrent setFutureHolder from changing it between the
        // checks and cancel(true).
        if (holder != null && holder.future != null && !holder.future.isDone()) {
            return holder.future.cancel(true);
        }
        return false;
    }

    public final boolean isCancelled() {
        // True only after cancel or both setters; a task with done true but aborted false reports
        // not cancelled.
        return done && aborted;
    }
}
