/*
 * Holds the per-callable state that runners and cancellers share: the constructors fix the
 * parameter, thumb type, timeout and retry limit, while runners set currentRetry, preCallResult,
 * executed, priority, threadType and the pool references. The shutdown and nextShutDown flags are
 * volatile because cancel and shutdown are called from threads other than the one running call,
 * and the running Future is reached only through the FutureHolder given to setConditionTool.
 * handleCallException, shutdown and cancel are not final, so subclasses can add to them.
 */
package com.huawei.android.cg.request.task;

import java.util.concurrent.Callable;

/**
 * One unit of cloud work run by RequestManager or RequestExecutor (through FixedCallable) or in a
 * SingleCallableExecutor chain. It carries its call parameter (the FileInfo or TagFileInfo it
 * works on) and the thumb type given at creation, plus the timeout and retry state the runners
 * read. A failed callable asks the chain to stop (isNextShutDown); shutdown stops the callable.
 */
public abstract class BaseCallable implements Callable<Object> {
    private Object callParam = null;

    /**
     * Stays -1 unless the two-argument constructor sets it.
     */
    private int thumbType = -1;

    /**
     * timeout in ms, -1 waits up to 30 minutes
     */
    private long timeout = -1L;

    /**
     * Retry limit from the three-argument constructor, otherwise 0.
     */
    private int retry = 0;

    private int currentRetry = 0;

    private Object preCallResult = null;

    private boolean executed = false;

    private boolean priority = false;

    private int threadType = 0;

    private SingleCallableExecutor singleCallablePool = null;

    private FutureHolder conditionTool = null;

    private volatile boolean shutdown = false;

    private volatile boolean nextShutDown = false;

    public BaseCallable(Object callParam) {
        this.callParam = callParam;
    }

    public BaseCallable(Object callParam, int thumbType) {
        this.callParam = callParam;
        this.thumbType = thumbType;
    }

    public BaseCallable(Object callParam, long timeout, int retry) {
        this.callParam = callParam;
        this.timeout = timeout;
        this.retry = retry;
    }

    public final Object getCallParam() {
        return callParam;
    }

    public final int getThumbType() {
        return thumbType;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final int getRetry() {
        return retry;
    }

    public final int getCurrentRetry() {
        return currentRetry;
    }

    public final void setCurrentRetry(int currentRetry) {
        this.currentRetry = currentRetry;
    }

    public final Object getPreCallResult() {
        return preCallResult;
    }

    public final void setPreCallResult(Object preCallResult) {
        this.preCallResult = preCallResult;
    }

    public final boolean isExecuted() {
        return executed;
    }

    public final void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public final boolean isPriority() {
        return priority;
    }

    public final void setPriority(boolean priority) {
        this.priority = priority;
    }

    /**
     * 1 when the callable runs in a SingleCallableExecutor chain.
     */
    public final void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public final int getThreadType() {
        return threadType;
    }

    public final void setSingleCallablePool(SingleCallableExecutor singleCallablePool) {
        this.singleCallablePool = singleCallablePool;
    }

    public final void setConditionTool(FutureHolder conditionTool) {
        this.conditionTool = conditionTool;
    }

    /**
     * Called before each run.
     */
    public void onPause() {
    }

    public void onTimeout() {
    }

    /**
     * A callable that failed ends the chain it runs in.
     */
    public void handleCallException(Exception exception) {
        // Only the chain flag is set; shutdown stays false, so the callable itself is not marked
        // stopped.
        nextShutDown = true;
    }

    public final boolean isNextShutDown() {
        return nextShutDown;
    }

    public final boolean isShutdown() {
        return shutdown;
    }

    /**
     * Stops the callable: a running one is interrupted.
     */
    public void shutdown() {
        shutdown = true;
        // The holder is read once into a local so a concurrent setConditionTool cannot swap it
        // between the checks and the cancel call.
        FutureHolder holder = conditionTool;
        // Nothing is interrupted when no future exists yet or it already finished; only the
        // shutdown flag is then left set.
        if (holder != null && holder.future != null && !holder.future.isDone()) {
            holder.future.cancel(true);
        }
    }

    /**
     * Stops the callable and the chain it runs in. True when it was stopped or had not started.
     */
    public boolean cancel() {
        // Unlike shutdown, cancel also sets nextShutDown, so the chain stops after this callable
        // as well.
        nextShutDown = true;
        FutureHolder holder = conditionTool;
        shutdown = true;
        if (holder == null || holder.future == null) {
            return true;
        }
        // A finished future counts as stopped: with isDone true this returns true without calling
        // cancel; otherwise it returns the result of cancel(true), false when the future completed
        // in between.
        return holder.future.isDone() || holder.future.cancel(true);
    }
}
