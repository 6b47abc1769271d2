/*
 * Thread that drains its SysThreadPool's task list, running each BaseCallable's chain through a
 * SingleCallable on the pool's executor and waiting with the callable's current timeout. A run
 * that finishes in under 2000 ms is followed by a pause, and a timed-out run is cancelled through
 * both its future and BaseCallable.cancel. Once the list is empty, the thread calls
 * SysThreadPool.onThreadFinished.
 */
package com.huawei.android.cg.task;

import com.huawei.android.cg.util.Logger;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

final class SysThread extends Thread {
    SysThreadPool pool;

    @Override
    public void run() {
        Logger.logInfo(SysThreadPool.TAG,
                "come into SysThread singleThreadPools:" + pool.taskList.size());
        while (!pool.taskList.isEmpty()) {
            pool.currentCallable = pool.taskList.remove(0);
            long timeout = pool.currentCallable.getTimeout();
            SingleCallable sysCallable = new SingleCallable(pool.currentCallable);
            Future<Object> future = null;
            try {
                // 执行总时长不足2000毫秒时，再休眠2000毫秒
                long startTime = System.currentTimeMillis();
                future = pool.executor.submit(sysCallable);
                FutureWaiter.await(future, timeout);
                long endTime = System.currentTimeMillis();
                long datetime = endTime - startTime;
                if (datetime < 2000) {
                    // Sleeps the full 2000 ms, not the remainder: a 500 ms run is followed by a
                    // 2000 ms pause.
                    Thread.sleep(2000);
                }

            } catch (RuntimeException e) {
                Logger.logError(SysThreadPool.TAG, "SysThread ", e);
            } catch (Exception e) {
                Logger.logError(SysThreadPool.TAG, "SysThread ", e);
                if (e instanceof TimeoutException) {
                    future.cancel(true);
                    pool.currentCallable.cancel();
                }
            }
        }
        SysThreadPool.onThreadFinished(pool);
    }
}
