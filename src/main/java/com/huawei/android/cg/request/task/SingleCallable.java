/*
 * Task adapter that runs a SingleCallableExecutor's whole chain when submitted; it always returns
 * null, the chain's outcome going to the executor's handleCallable instead.
 */
package com.huawei.android.cg.request.task;

import com.huawei.android.cg.log.CgLogger;
import java.util.concurrent.Callable;

public final class SingleCallable
  implements Callable<Object>
{
  private SingleCallableExecutor baseCallable = null;

  public SingleCallable(SingleCallableExecutor executor)
  {
    this.baseCallable = executor;
  }

  @Override
  public final Object call()
  {
    CgLogger.logDebug("SingleCallable[v2.0.0]", "come into SysCallable");
    this.baseCallable.execute();
    return null;
  }
}
