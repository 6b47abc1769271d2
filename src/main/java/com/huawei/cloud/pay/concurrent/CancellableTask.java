/*
 * Handle for one submitted task that, once told the work has finished, marks itself cancelled and
 * drops its task and future references.
 */
package com.huawei.cloud.pay.concurrent;

import java.util.concurrent.Future;

final class CancellableTask implements TaskHandle, CompletionListener {

	private boolean cancelled;
	private Task task;
	private volatile Future<?> future;

	public CancellableTask(Task task) {
		this.task = task;
	}

	@Override
	public final void onComplete() {
		cancel();
	}

	public final synchronized void setFuture(Future<?> future) {
		// Skipped after cancellation, so a future arriving late cannot be reattached to work that
		// has already finished.
		if (!cancelled) {
			this.future = future;
		}
	}

	private void cancel() {
		synchronized (this) {
			synchronized (this) {
				cancelled = true;
				task = null;
				future = null;
			}
		}
	}
}
