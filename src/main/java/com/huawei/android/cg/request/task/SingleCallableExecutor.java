/*
 * Runs the callables from getCallables as a sequential chain on a fresh single-thread executor,
 * passing each result on as the next callable's pre-call result and handing the last one to
 * handleCallable. Each callable brings its own timeout and retry count, and a failed callable
 * leaves the previous result in place for the next. Calling shutdown stops the executor and the
 * running callable, which ends the chain and skips the handler.
 */
package com.huawei.android.cg.request.task;

import com.huawei.android.cg.log.CgLogger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

public abstract class SingleCallableExecutor
{
  protected HandleCallable handleCallable = null;
  /**
   * Timeout of the callable now running, replaced per callable; getTimeout reads it.
   */
  private long timeout = 0L;
  private int retry = 0;
  /**
   * Created anew by every execute and shut down at its end.
   */
  private ExecutorService singleExecutor = null;
  /**
   * Last submitted callable, kept so shutdown can stop it.
   */
  private BaseCallable currentCallable = null;
  private boolean priority = false;

  /**
   * Tags every callable with thread type 1 before the chain starts.
   */
  private static void markThreadType(BaseCallable[] callables)
  {
    int i = 0;
    while (i < callables.length)
    {
      callables[i].setThreadType(1);
      i += 1;
    }
  }

  public abstract BaseCallable[] getCallables();

  public final long getTimeout()
  {
    return this.timeout;
  }

  public final void execute()
  {
    long startTime = System.currentTimeMillis();
    CgLogger.logDebug("BaseCallable[v2.0.0]", "single main thread start..." + startTime);
    this.singleExecutor = Executors.newSingleThreadExecutor();
    BaseCallable[] callables = getCallables();
    markThreadType(callables);
    Object result = null;
    boolean stopped = false;
    // Run the callables in order, each one receiving the previous result
    for (int index = 0; index < callables.length && !stopped
        && !callables[index == 0 ? 0 : index - 1].isShutdown() && !this.singleExecutor.isShutdown(); index++)
    {
      // The chain stops early when the previous callable reports isShutdown (the first callable
      // checks itself), when isNextShutDown ends a failed attempt, or when the executor is shut
      // down.
      BaseCallable callable = callables[index];
      callable.setExecuted(true);
      callable.setSingleCallablePool(this);
      callable.setPriority(this.priority);
      this.timeout = callable.getTimeout();
      this.retry = callable.getRetry();
      // The attempt budget rises by one per failure up to getRetry(): retry 3 allows three runs,
      // retry 0 or 1 just one; a success ends the loop because the budget is not raised.
      int attempts = 1;
      for (int attempt = 0; attempt < attempts && !this.singleExecutor.isShutdown(); attempt++)
      {
        Future future = null;
        try
        {
          // Null for the first callable; after a failed callable it is still the last successful
          // result.
          callable.setPreCallResult(result);
          callable.onPause();
          this.currentCallable = callable;
          future = this.singleExecutor.submit(callable);
          result = FutureWaiter.getResult(future, this.timeout);
        }
        catch (Exception exception)
        {
          if (CgLogger.isErrorLoggable()) {
            CgLogger.logErrorWithThrowable("BaseCallable[v2.0.0]", "", exception);
          }
          if (exception instanceof TimeoutException)
          {
            if (future != null) {
              future.cancel(true);
            }
            // Records the attempts run so far, this one included, before onTimeout.
            callable.setCurrentRetry(attempts);
            callable.onTimeout();
          }
          else
          {
            callable.handleCallException(exception);
          }
          if (attempts < this.retry) {
            attempts++;
          }
          // Checked only after a failure; true abandons the remaining attempts and callables.
          if (callable.isNextShutDown())
          {
            stopped = true;
            break;
          }
        }
      }
    }
    // Skipped when shutdown stopped the executor mid-chain.
    if ((!this.singleExecutor.isShutdown()) && (this.handleCallable != null)) {
      this.handleCallable.handle(result);
    }
    this.singleExecutor.shutdown();
    if (CgLogger.isDebugLoggable()) {
      CgLogger.logDebug("BaseCallable[v2.0.0]", "single main thread end..." + startTime);
    }
  }

  @Override
  public boolean equals(Object o)
  {
    return super.equals(o);
  }

  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

  public final void shutdown()
  {
    if ((this.singleExecutor != null) && (!this.singleExecutor.isShutdown())) {
      try
      {
        // Interrupts the running callable's thread; execute then ends the chain on its isShutdown
        // checks.
        this.singleExecutor.shutdownNow();
      }
      catch (Exception exception)
      {
        if (CgLogger.isErrorLoggable()) {
          CgLogger.logErrorWithThrowable("BaseCallable[v2.0.0]", "", exception);
        }
      }
    }
    // The callable's own isShutdown is what the chain loop checks before moving on.
    if (this.currentCallable != null) {
      this.currentCallable.shutdown();
    }
  }
}
