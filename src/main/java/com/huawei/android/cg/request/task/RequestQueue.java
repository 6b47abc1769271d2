/*
 * Wraps one StructurePool: add records the callable and its handler as a FixedParamMap on the
 * waiting list and submits a FixedCallable to the internal pool, handing it the waiting and
 * running lists instead of the entry itself. Because of that, position on the list rather than
 * submission order decides what runs next. cancelRunning and clearWaiting walk those same lists
 * under each list's own lock.
 */
package com.huawei.android.cg.request.task;

import java.util.Map;
import java.util.Vector;

/**
 * One queue of RequestManager or RequestExecutor: a StructurePool whose waiting list is worked
 * off by FixedCallable, one entry per submitted FixedCallable, one callable at a time.
 */
class RequestQueue {
    private final StructurePool structurePool = new StructurePool();

    RequestQueue() {
        structurePool.init();
    }

    /**
     * atHead puts the entry before all waiting ones, so it runs next.
     */
    final synchronized void add(BaseCallable callable, HandleCallable handle, boolean atHead) {
        // init runs on every add as well as in the constructor, so the pool is set up before each
        // submit.
        structurePool.init();
        FixedParamMap params = new FixedParamMap();
        params.put("FIXED_BASECALLABLE_KEY", callable);
        params.put("FIXED_HANDLECALLABLE_KEY", handle);
        if (atHead) {
            structurePool.getFixedCallableList().add(0, params);
        } else {
            structurePool.getFixedCallableList().add(params);
        }
        structurePool.getSysFixedThreadPoolInternal().submit(new FixedCallable(
                structurePool.getSysFixedThreadPoolInternal(), structurePool.getSysFixedThreadPool(),
                structurePool.getFixedCallableList(), structurePool.getFixedCallableExecutedList(),
                structurePool.getDelay()));
    }

    final Vector<Map<String, Object>> waiting() {
        return structurePool.getFixedCallableList();
    }

    final Vector<Map<String, Object>> running() {
        return structurePool.getFixedCallableExecutedList();
    }

    /**
     * Cancels the running callables; they leave the list when they return.
     */
    final void cancelRunning() {
        // This method locks only the list, not the queue, so it can run while an add is in
        // progress.
        Vector<Map<String, Object>> list = running();
        synchronized (list) {
            for (Map<String, Object> params : list) {
                BaseCallable callable = (BaseCallable) params.get("FIXED_BASECALLABLE_KEY");
                if (callable != null) {
                    callable.cancel();
                }
            }
        }
    }

    /**
     * Cancels the waiting callables and takes them off the list.
     */
    final synchronized void clearWaiting() {
        Vector<Map<String, Object>> list = waiting();
        synchronized (list) {
            for (Map<String, Object> params : list) {
                BaseCallable callable = (BaseCallable) params.get("FIXED_BASECALLABLE_KEY");
                if (callable != null) {
                    // Cancelling before the clear sets each callable's stop flags, so code still
                    // holding a reference sees it as stopped.
                    callable.cancel();
                }
            }
            list.clear();
        }
    }
}
