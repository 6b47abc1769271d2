/*
 * Worker that takes the first entry from a shared pending list, runs its task on the outer pool
 * within the task's timeout, and passes the outcome to the entry's handler. Each entry is a map
 * holding the task under FIXED_BASECALLABLE_KEY and the handler under FIXED_HANDLECALLABLE_KEY.
 * While an entry is handled it also sits in the optional executed list. After a timeout or an
 * execution failure, the entry goes back to the head of the pending list and this same worker is
 * resubmitted to the internal pool. This repeats until the task's current retry reaches its retry
 * count.
 */
package com.huawei.android.cg.task;

import com.huawei.android.cg.util.Logger;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

public final class FixedCallable implements Callable<Object> {

    /**
     * 内部任务执行线程池，提供任务的重试机制
     */
    private ExecutorService sysFixedThreadPoolInternal = null;

    /**
     * 外部任务执行线程池，用于提供超时放弃机制
     */
    private ExecutorService sysFixedThreadPool = null;

    /**
     * 待执行任务列表
     */
    private Vector<Map<String, Object>> fixedCallableList = null;

    /**
     * 已处理任务列表
     */
    private Vector<Map<String, Object>> fixedCallableExecutedList = null;

    /**
     * 提交任务时，延时执行时间
     */
    private long sleepTime = 0;

    /**
     * @param sysFixedThreadPoolInternal
     *            ExecutorService
     * @param sysFixedThreadPool
     *            ExecutorService
     * @param fixedCallableList
     *            Vector<Map<String, Object>>
     * @param fixedCallableExecutedList
     *            Vector<Map<String, Object>>
     * @param sleepTime
     *            long
     */
    public FixedCallable(final ExecutorService sysFixedThreadPoolInternal,
			final ExecutorService sysFixedThreadPool,
			final Vector<Map<String, Object>> fixedCallableList,
			final Vector<Map<String, Object>> fixedCallableExecutedList,
			final long sleepTime) {
        this.sysFixedThreadPoolInternal = sysFixedThreadPoolInternal;
        this.sysFixedThreadPool = sysFixedThreadPool;
        this.fixedCallableList = fixedCallableList;
        this.fixedCallableExecutedList = fixedCallableExecutedList;
        // sleepTime is the delay in milliseconds before each submit, retries included.
        this.sleepTime = sleepTime;
    }

    @Override
    public Object call() {
        Logger.logInfo("FixedCallable[v1.3.0]",
                "come into FixedCallable");
        // Placeholder result: the handler receives this object when the task fails or the outer
        // pool is shut down.
        Object o = new Object();
        Map<String, Object> params = new HashMap<String, Object>();
        AbsCloudTask callable = new NullCallable();
        HandleCallable handleCallable = new NoOpHandleCallable();

        // An empty list returns null, and no handler is called.
        if (fixedCallableList.isEmpty() || fixedCallableList.size() <= 0) {
            return null;
        }

        Future<Object> future = null;
        Exception exceptionTmp = null;
        try {
            // If the list empties between the check and this call, remove throws, and the default
            // NullCallable and no-op handler go through the other-exception path.
            params = fixedCallableList.remove(0);
			if (fixedCallableExecutedList != null) {
				fixedCallableExecutedList.add(params);
			}
            // A missing task key makes reset throw; that is handled as another exception, and a
            // null handler is skipped by the null checks.
            callable = (AbsCloudTask) params
                    .get("FIXED_BASECALLABLE_KEY");
            handleCallable = (HandleCallable) params
                    .get("FIXED_HANDLECALLABLE_KEY");
            callable.reset();
			// When the outer pool is shut down the task is not run, yet finally still calls the
			// handler with the placeholder.
			if (!sysFixedThreadPool.isShutdown()) {
				callable.prepare();
				// An interrupt during this sleep raises InterruptedException, which takes the
				// other-exception path.
				Thread.sleep(sleepTime);
				future = sysFixedThreadPool.submit(callable);
				FutureHolder futureHolder = new FutureHolder();
				futureHolder.future = future;
				// Gives the task access to its own Future through the holder.
				callable.setFutureHolder(futureHolder);
				// A task timeout of -1 waits up to 30 minutes.
				o = FutureWaiter.await(future, callable.getTimeout());
			}
        } catch (Exception e) {
            Logger.logError(
                    "FixedCallable[v1.3.0]",
                    "FixedCallable exception:" + callable
                            + ",sysFixedThreadPoolInternal isShutdown:"
                            + sysFixedThreadPoolInternal.isShutdown()
                            + ",isTerminated:"
                            + sysFixedThreadPoolInternal.isTerminated()
                            + ",sysFixedThreadPool isShutdown:"
                            + sysFixedThreadPool.isShutdown() + ",isTerminated:"
                            + sysFixedThreadPool.isTerminated()
                            + ",baseCallable.getRetry():"
							+ callable.getRetry()
							+ ",baseCallable.getCurrentRetry():"
							+ callable.getCurrentRetry() + ",fixedCallableList:"
                            + fixedCallableList.size()
                            + ",fixedCallableExecutedList:"
                            + (fixedCallableExecutedList != null ? fixedCallableExecutedList.size() : 0), e);
            // Kept so that finally can tell which path the catch took.
            exceptionTmp = e;

            // 异常逻辑处理
            if ((e instanceof TimeoutException)
                    || (e instanceof ExecutionException)) {
                // 执行超时与失败
                if (Logger.isDebugEnabled()) {
					Logger.logError("FixedCallable[v1.3.0]",
                            "================FixedCallable TimeoutException or ExecutionException================",
                            e);
                }

                // 调用executorService的方法取消掉当前任务的执行.
                if (future != null) {
                    // Interrupts the running task so that it does not keep the outer pool's thread
                    // after the timeout.
                    future.cancel(true);
                }

                // 任务超时回调
                callable.onTimeout();

				// If getRetry() is 2 and getCurrentRetry() is 1, one timeout raises it to 2 and
				// requeues the entry; the next timeout finds 2 not below 2 and goes to the
				// handler.
				if (callable.getCurrentRetry() < callable.getRetry()) {
					callable.setCurrentRetry(callable.getCurrentRetry() + 1);
					// 判断线程池是否关闭，防止线程池被关闭时，再次submit
					if (!sysFixedThreadPoolInternal.isShutdown()) {
						// Runs only while the internal pool is open; if it is shut down, the entry
						// is neither requeued nor handed to its handler. The entry leaves the
						// executed list because the next call adds it again.
						if (fixedCallableExecutedList != null) {
							fixedCallableExecutedList.remove(params);
						}
						// Index 0 makes the retried entry the next one taken, ahead of other
						// pending entries.
						fixedCallableList.add(0, params);
						// The resubmitted worker takes the requeued entry from the head of the
						// list.
						Future<Object> taskFuture = sysFixedThreadPoolInternal
								.submit(this);
						if (taskFuture == null) {
							Logger.logInfo("FixedCallable[v1.3.0]",
									"future fail");
						}
					}
				} else {
					// Retries are used up. The finally block skips TimeoutException and
					// ExecutionException, so a timed-out or failed task gets its handler call here.
					if (fixedCallableExecutedList != null) {
						fixedCallableExecutedList.remove(params);
					}
					if (handleCallable != null) {
						handleCallable.handle(o);
					}
				}
            } else {
                // 其他异常，任务执行回调
                if (Logger.isDebugEnabled()) {
					Logger.logError("FixedCallable[v1.3.0]",
                            "================FixedCallable OtherException================",
                            e);
                }
                // After onError, finally still removes the entry and calls the handler.
                callable.onError();
            }
        } finally {
            // TimeoutException and ExecutionException are skipped because the catch either requeued
            // the entry or already removed it and called the handler.
            if (exceptionTmp == null || !(exceptionTmp instanceof TimeoutException
                    || exceptionTmp instanceof ExecutionException)) {
				// Reached on success, on the shut-down outer pool path and after other exceptions.
				if (fixedCallableExecutedList != null) {
					fixedCallableExecutedList.remove(params);
				}
				if (handleCallable != null) {
					handleCallable.handle(o);
				}
			}
        }

        // Returns the task result, or the placeholder if the task did not finish.
        return o;
    }
}
