/*
 * Base for callables that only supply call: the timeout and failure hooks used by FixedCallable
 * and SingleCallableExecutor do nothing by default.
 */
package com.huawei.android.cg.request.task;

public abstract class TimedBaseCallable extends BaseCallable
{
  public TimedBaseCallable(Object target)
  {
    super(target);
  }

  public TimedBaseCallable(Object target, int value)
  {
    super(target, value);
  }

  @Override
  public abstract Object call();

  @Override
  public void handleCallException(Exception exception)
  {
  }

  @Override
  public void onTimeout()
  {
  }
}
