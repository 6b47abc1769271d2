/*
 * Wraps a BaseCallable as a Callable so that it can be submitted to an executor; call blocks until
 * runInSingleThread finishes the chain, then returns null.
 */
package com.huawei.android.cg.task;

import com.huawei.android.cg.util.Logger;
import java.util.concurrent.Callable;

public final class SingleCallable implements Callable<Object> {
    private BaseCallable baseCallable = null;

    public SingleCallable(BaseCallable baseCallable) {
        this.baseCallable = baseCallable;
    }

    @Override
    public Object call() {
        Logger.logInfo("SingleCallable[v1.3.0]",
                "come into SysCallable");
        baseCallable.runInSingleThread();
        return null;
    }
}
