/*
 * Box carrying a submitted job's Future, filled by FixedCallable before the callable receives it.
 */
package com.huawei.android.cg.request.task;

import java.util.concurrent.Future;

public final class FutureHolder
{
  Future<Object> future = null;
}
