/*
 * Waits for a future's result in milliseconds; a timeout of -1 stands for 1800000 ms (30 minutes),
 * and any other value goes to get unchanged.
 */
package com.huawei.android.cg.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FutureWaiter {
	public static Object await(Future<Object> future, final long timeout)
			throws InterruptedException, ExecutionException, TimeoutException {
		return timeout == -1 ? future.get(1800000, TimeUnit.MILLISECONDS)
				: future.get(timeout, TimeUnit.MILLISECONDS);
	}
}
