/*
 * Runs Task objects on a thread pool with one core thread, at most three threads and a ten-second
 * keep-alive. Each submission is wrapped in a CancellableTask handle and a WorkCallable that
 * notifies that handle when the work ends. Before each submit, the GatedQueue is switched so that
 * new work gets a fresh thread while fewer than the maximum are active. When the pool rejects
 * work, the queue is reopened and the work is queued instead.
 */
package com.huawei.cloud.pay.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PayExecutor {

	private int corePoolSize = 1;
	private int maxPoolSize = 3;
	private ThreadPoolExecutor executor;
	private GatedQueue<Runnable> workQueue;

	public PayExecutor() {
		int corePoolSize = this.corePoolSize;
		int maximumPoolSize = this.maxPoolSize;
		long keepAliveTime = 10;
		TimeUnit timeUnit = TimeUnit.SECONDS;
		if (corePoolSize < 0) corePoolSize = 0;
		if (maximumPoolSize <= 0) maximumPoolSize = 1;
		if (corePoolSize > maximumPoolSize) corePoolSize = maximumPoolSize;
		workQueue = new GatedQueue<Runnable>();
		BlockingQueue<Runnable> queue = workQueue;
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, queue);
	}

	public final TaskHandle submit(Task task) {
		CancellableTask cancellableTask = new CancellableTask(task);
		WorkCallable workCallable = new WorkCallable(task, cancellableTask);
		// While fewer than the maximum threads are busy, the queue refuses work so the pool starts a new thread
		if (maxPoolSize > 1) {
			if (executor.getActiveCount() < maxPoolSize) {
				workQueue.setAccepting(false);
			} else {
				workQueue.setAccepting(true);
			}
		}
		Future<?> future = null;
		try {
			future = executor.submit(workCallable);
		} catch (RejectedExecutionException e) {
			workQueue.setAccepting(true);
			future = executor.submit(workCallable);
		} finally {
			cancellableTask.setFuture(future);
		}
		return cancellableTask;
	}
}
