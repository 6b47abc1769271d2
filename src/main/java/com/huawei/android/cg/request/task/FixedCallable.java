/*
 * Runs one queued job per call: it takes the head map from a shared pending list, pulls out its
 * BaseCallable and HandleCallable, sleeps the delay, runs the callable on the task pool and blocks
 * on the result with the callable's timeout. While the job is in flight the entry also sits in the
 * executed list, which is cleared of it once the job finishes or fails for good. On a timeout or
 * execution failure with retries left, the entry returns to the head of the pending list and this
 * same object is resubmitted to the internal pool for another pass.
 */
package com.huawei.android.cg.request.task;

import com.huawei.android.cg.log.CgLogger;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

public final class FixedCallable implements Callable<Object>
{
  private ExecutorService sysFixedThreadPool = null;
  private ExecutorService sysFixedThreadPoolInternal = null;
  /**
   * Pending entries, each holding a callable under FIXED_BASECALLABLE_KEY and its handler under
   * FIXED_HANDLECALLABLE_KEY; index 0 is always taken next.
   */
  private Vector<Map<String, Object>> fixedCallableList = null;
  /**
   * In-flight entries; may be null, in which case tracking is skipped.
   */
  private Vector<Map<String, Object>> fixedCallableExecutedList = null;
  /**
   * Milliseconds slept before every submission, retries included.
   */
  private long delay = 0L;

  public FixedCallable(ExecutorService sysFixedThreadPoolInternal, ExecutorService sysFixedThreadPool,
      Vector<Map<String, Object>> fixedCallableList, Vector<Map<String, Object>> fixedCallableExecutedList,
      long delay)
  {
    this.sysFixedThreadPoolInternal = sysFixedThreadPoolInternal;
    this.sysFixedThreadPool = sysFixedThreadPool;
    this.fixedCallableList = fixedCallableList;
    this.fixedCallableExecutedList = fixedCallableExecutedList;
    this.delay = delay;
  }

  @Override
  public final Object call()
  {
    CgLogger.logDebug("FixedCallable[v2.0.0]", "come into FixedCallable");
    // Placeholders keep the catch block's logging non-null if reading the entry fails; when the
    // task pool is already shut down, the handler receives this bare Object.
    Object result = new Object();
    Map<String, Object> entry = new HashMap<String, Object>();
    BaseCallable baseCallable = new NoopBaseCallable();
    HandleCallable handleCallable = new NoopHandleCallable();
    if ((!this.fixedCallableList.isEmpty()) && (this.fixedCallableList.size() > 0)) {
      Future future = null;
      Exception failure = null;
      try
      {
        entry = this.fixedCallableList.remove(0);
        if (this.fixedCallableExecutedList != null) {
          this.fixedCallableExecutedList.add(entry);
        }
        baseCallable = (BaseCallable)entry.get("FIXED_BASECALLABLE_KEY");
        handleCallable = (HandleCallable)entry.get("FIXED_HANDLECALLABLE_KEY");
        baseCallable.setExecuted(true);
        if (!this.sysFixedThreadPool.isShutdown())
        {
          baseCallable.onPause();
          // The delay applies to every attempt, so a job run three times has slept three delays by
          // its last submission.
          Thread.sleep(this.delay);
          future = this.sysFixedThreadPool.submit(baseCallable);
          FutureHolder futureHolder = new FutureHolder();
          futureHolder.future = future;
          baseCallable.setConditionTool(futureHolder);
          // A TimeoutException, or a job exception wrapped in ExecutionException, lands in the
          // retry branch below.
          result = FutureWaiter.getResult(future, baseCallable.getTimeout());
        }
      }
      catch (Exception exception)
      {
        if (CgLogger.isErrorLoggable()) {
          CgLogger.logError("FixedCallable[v2.0.0]", "FixedCallable exception:" + baseCallable + ",sysFixedThreadPoolInternal isShutdown:" + this.sysFixedThreadPoolInternal.isShutdown() + ",isTerminated:" + this.sysFixedThreadPoolInternal.isTerminated() + ",sysFixedThreadPool isShutdown:" + this.sysFixedThreadPool.isShutdown() + ",isTerminated:" + this.sysFixedThreadPool.isTerminated() + ",baseCallable.getRetry():" + baseCallable.getRetry() + ",baseCallable.getCurrentRetry():" + baseCallable.getCurrentRetry() + ",fixedCallableList:" + this.fixedCallableList.size() + ",fixedCallableExecutedList:" + (this.fixedCallableExecutedList != null ? this.fixedCallableExecutedList.size() : 0) + ",error message:" + exception.getMessage());
        }
        // Remembered so the finally block can tell retry-handled failures from all others.
        failure = exception;
        if ((exception instanceof TimeoutException) || (exception instanceof ExecutionException)) {
          if (future != null) {
            // Interrupts the abandoned job so it does not keep holding the task pool's thread.
            future.cancel(true);
          }
          baseCallable.onTimeout();
          // For example, with getCurrentRetry() 0 and getRetry() 2, failures raise it to 1 then 2,
          // so the job runs up to three times before the handler is called.
          if (baseCallable.getCurrentRetry() < baseCallable.getRetry()) {
            baseCallable.setCurrentRetry(baseCallable.getCurrentRetry() + 1);
            // When the internal pool is shut down, none of the requeue steps run and the handler
            // is not called for this entry.
            if (!this.sysFixedThreadPoolInternal.isShutdown())
            {
              if (this.fixedCallableExecutedList != null) {
                this.fixedCallableExecutedList.remove(entry);
              }
              // Put the entry back at the head so the resubmitted callable picks it up again
              this.fixedCallableList.add(0, entry);
              // The retry happens on a new pass of call() that takes the requeued head entry, not
              // in a loop here.
              if (this.sysFixedThreadPoolInternal.submit(this) == null) {
                CgLogger.logDebug("FixedCallable[v2.0.0]", "future fail");
              }
            }
          } else {
            if (this.fixedCallableExecutedList != null) {
              this.fixedCallableExecutedList.remove(entry);
            }
            if (handleCallable != null) {
              // Retries exhausted: getResult threw before assigning, so the handler gets the
              // placeholder Object.
              handleCallable.handle(result);
            }
          }
        } else {
          // Any other failure, including an interrupted delay sleep, goes to the callable's own
          // hook; the finally block then still calls the handler.
          baseCallable.handleCallException(exception);
        }
      }
      finally
      {
        // Timed-out and failed-execution entries are left to the retry handling above
        if ((failure == null) || !((failure instanceof TimeoutException) || (failure instanceof ExecutionException)))
        {
          // This runs on success and on every other failure.
          if (this.fixedCallableExecutedList != null) {
            this.fixedCallableExecutedList.remove(entry);
          }
          if (handleCallable != null) {
            handleCallable.handle(result);
          }
        }
      }
      return result;
    }
    // Nothing pending: returns null without calling any handler.
    return null;
  }
}
