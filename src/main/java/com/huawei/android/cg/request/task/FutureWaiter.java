/*
 * Blocks on a Future for a timeout in milliseconds, mapping the -1 sentinel to a fixed maximum.
 */
package com.huawei.android.cg.request.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FutureWaiter
{
  public static Object getResult(Future<Object> future, long timeout)
    throws InterruptedException, ExecutionException, TimeoutException
  {
    // A timeout of -1 waits up to 30 minutes
    if (timeout == -1L) {
      timeout = 1800000L;
    }
    // Other values pass through; zero or another negative value throws TimeoutException unless the
    // job has already finished.
    return future.get(timeout, TimeUnit.MILLISECONDS);
  }
}
