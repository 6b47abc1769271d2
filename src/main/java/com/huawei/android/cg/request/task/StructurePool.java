/*
 * Owns the shared state for fixed-queue execution: two thread pools, the pending and executed
 * lists and a delay, the same set of values FixedCallable's constructor takes. init creates
 * whatever is missing or shut down, and release shuts both pools down and empties the lists, so
 * init may follow release to reuse the object.
 */
package com.huawei.android.cg.request.task;

import com.huawei.android.cg.log.CgLogger;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StructurePool
{
  private int poolSize = 0;
  private long delay = 0L;
  private ExecutorService sysFixedThreadPool = null;
  private ExecutorService sysFixedThreadPoolInternal = null;
  private Vector<Map<String, Object>> fixedCallableList = null;
  private Vector<Map<String, Object>> fixedCallableExecutedList = null;

  public StructurePool()
  {
    // With poolSize 1, every pool init creates is single-threaded.
    this.poolSize = 1;
    this.delay = 0L;
  }

  public final void init()
  {
    // Recreated when shut down, so init after release yields working pools; the lists are kept,
    // already emptied by release.
    if ((this.sysFixedThreadPool == null) || (this.sysFixedThreadPool.isShutdown())) {
      this.sysFixedThreadPool = Executors.newFixedThreadPool(this.poolSize);
    }
    if ((this.sysFixedThreadPoolInternal == null) || (this.sysFixedThreadPoolInternal.isShutdown())) {
      this.sysFixedThreadPoolInternal = Executors.newFixedThreadPool(this.poolSize);
    }
    if (this.fixedCallableList == null) {
      this.fixedCallableList = new Vector<Map<String, Object>>();
    }
    if (this.fixedCallableExecutedList == null) {
      this.fixedCallableExecutedList = new Vector<Map<String, Object>>();
    }
  }

  public final void release()
  {
    shutdownPool(this.sysFixedThreadPool);
    shutdownPool(this.sysFixedThreadPoolInternal);
    // The lists are cleared without a null check, so init must run before release; a null pool
    // only produces a logged exception in shutdownPool.
    this.fixedCallableList.clear();
    this.fixedCallableExecutedList.clear();
  }

  private static void shutdownPool(ExecutorService service)
  {
    try
    {
      // Interrupts running tasks and drops queued ones; failures are logged, not thrown, so the
      // second pool and the lists are still handled.
      service.shutdownNow();
    }
    catch (Exception exception)
    {
      if (CgLogger.isErrorLoggable()) {
        CgLogger.logErrorWithThrowable("StructurePool[v2.0.0]", "poolShutdownNow", exception);
      }
    }
  }

  public final long getDelay()
  {
    return this.delay;
  }

  public final ExecutorService getSysFixedThreadPool()
  {
    return this.sysFixedThreadPool;
  }

  public final ExecutorService getSysFixedThreadPoolInternal()
  {
    return this.sysFixedThreadPoolInternal;
  }

  public final Vector<Map<String, Object>> getFixedCallableList()
  {
    // Returns the live list rather than a copy, so callers change the pool's own queue.
    return this.fixedCallableList;
  }

  public final Vector<Map<String, Object>> getFixedCallableExecutedList()
  {
    return this.fixedCallableExecutedList;
  }
}
