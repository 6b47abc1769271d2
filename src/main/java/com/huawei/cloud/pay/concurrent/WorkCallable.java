/*
 * Callable wrapper that runs a Task, then notifies its CompletionListener, and returns 0.
 */
package com.huawei.cloud.pay.concurrent;

import java.util.concurrent.Callable;

final class WorkCallable implements Callable {

	private final Task task;
	private final CompletionListener listener;

	@Override
	public final Object call() {
		return runTask();
	}

	public WorkCallable(Task task, CompletionListener listener) {
		this.task = task;
		this.listener = listener;
	}

	private Integer runTask() {
		int result = 0;
		try {
			CompletionListener listener = this.listener;
			if (listener != null) {

			}
			Task task = this.task;
			if (task != null) {
				task.execute();
			}
			return result;
		} finally {
			CompletionListener listener = this.listener;
			if (listener != null) {
				listener.onComplete();
			}
		}
	}
}
