/*
 * Runs the task chain from getCallables one task at a time on a private single-thread executor,
 * passing each task's result to the next as its previous result. Each task has its own timeout and
 * retry count, and a failed attempt is repeated up to that count. A task that reports aborted ends
 * the chain. Unless the executor was shut down, handleCallable then receives the last successful
 * result. cancel shuts the executor down, which makes both loops stop at their next check, skips
 * the handler and releases the task last submitted.
 */
package com.huawei.android.cg.task;

import com.huawei.android.cg.util.Logger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

public abstract class BaseCallable {
    /**
     * handleCallable
     */
    protected HandleCallable handleCallable = null;

    /**
     * timeout
     */
    private long timeout = 0;

    /**
     * retry
     */
    private int retry = 0;

    /**
     * ExecutorService
     */
    private ExecutorService executor = null;

    /**
     * currentCallable
     */
    private AbsCloudTask currentCallable = null;

    /**
     * started
     */
    private boolean started = false;

    /**
     * @param callables AbsCloudTask
     */
    private static void initCallables(final AbsCloudTask[] callables) {
		// Requires a non-null array; any task whose retry count is below 1 is raised to 1.
		for (int i = 0; i < callables.length; i++) {
            // A task without a retry count of its own starts with one attempt.
            if (callables[i].getRetry() < 1) {
                callables[i].setRetry(1); // default retry number is 1
            }
        }
    }

    /**
     * @return timeout
     */
    public final long getTimeout() {
        // Timeout of the task that runInSingleThread most recently started; it is 0 before any
        // run.
        return timeout;
    }

    /**
     * single thread process
     */
    public final void runInSingleThread() {
		long currentTimeMillis = System.currentTimeMillis();
        Logger.logInfo("BaseCallable[v1.3.0]",
                "single main thread start..." + currentTimeMillis);
        // Each run makes a new executor, and cancel acts on the executor of the run in progress.
        executor = Executors.newSingleThreadExecutor();
        AbsCloudTask[] callables = getCallables();
        initCallables(callables);
        Object prevRes = null;
        boolean aborted = false;
        for (int i = 0; i < callables.length; i++) {
            if (!aborted) {
                AbsCloudTask currentTask = callables[i];
                // Ends the chain once the preceding task reports done; for the first task (i == 0)
                // the task checks itself.
                if (callables[i == 0 ? 0 : i - 1].isDone()) {
                    break;
                }
                if (executor.isShutdown()) {
                    break;
                }
                // Each task is reset before use and linked back to this runner.
                currentTask.reset();
                currentTask.setBaseCallable(this);
                currentTask.setStarted(started);
                timeout = currentTask.getTimeout();
                retry = currentTask.getRetry();
                // currentTry rises by one after each failure, up to retry. With retry 3: attempt 0
                // fails and currentTry becomes 2, attempt 1 fails and it becomes 3, attempt 2
                // fails and it stays 3, so the task runs at most 3 times.
                int currentTry = 1;
                // 至少执行一次，每次失败后追加一次尝试，直至达到重试次数
                for (int attempt = 0; attempt < currentTry; attempt++) {
					if (executor.isShutdown()) {
						break;
					}
                    Future<Object> future = null;
                    try {
                        // prevRes changes only on success, so every attempt of a task gets the
                        // same previous result.
                        currentTask.setPreviousResult(prevRes);
                        currentTask.prepare();
                        currentCallable = currentTask;
                        future = executor.submit(currentTask);
                        // Waits with FutureWaiter, where -1 means 30 minutes; on success the break
                        // leaves the retry loop.
                        prevRes = FutureWaiter.await(future, timeout);
                        break;
                    } catch (Exception e) {
                        if (Logger.isDebugEnabled()) {
							Logger.logError("BaseCallable[v1.3.0]", "", e);
                        }
                        if (e instanceof TimeoutException) {
                            if (future != null) {
                                // Interrupts the timed-out task; otherwise the next submit would
                                // wait behind it on the executor's single thread.
                                future.cancel(true);
                            }
                            // Records the attempt number before onTimeout runs.
                            currentTask.setCurrentRetry(currentTry);
                            currentTask.onTimeout();
                        } else {
                            currentTask.onError();
                        }
                        if (currentTry < retry) {
                            currentTry++;
                        }
                        // 任务异常，结束任务
                        if (currentTask.isAborted()) {
                            aborted = true;
                            break;
                        }
                    }
                }
            } else {
                break;
            }
        }
        // Skipped after cancel. After an abort or a final failure, prevRes still holds the last
        // successful result, or null if none succeeded.
        if (!executor.isShutdown() && handleCallable != null) {
            handleCallable.handle(prevRes);
        }
        executor.shutdown();
		if (Logger.isInfoEnabled()) {
			Logger.logInfo("BaseCallable[v1.3.0]",
					"single main thread end..." + currentTimeMillis);
		}
	}
	
    public final void cancel() {
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdownNow();
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
					Logger.logError("BaseCallable[v1.3.0]", "", e);
                }
            }
        }
        if (currentCallable != null) {
            // Releases the task last submitted, even if it has already finished.
            currentCallable.release();
        }
    }

    /**
     * Called once per run; an empty array means the handler receives null.
     */
    public abstract AbsCloudTask[] getCallables();

	/**
	 * Both equals and hashCode delegate to Object, so instances compare by identity.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
