/*
 * Keeps each task with its handler as a CallableParamsMap on a pending list and submits one
 * FixedCallable per add, passing it both pools, the pending and executed lists and the timeout
 * rather than the entry, so list position decides what runs next. Two removal styles exist: the
 * cancel methods flag each AbsCloudTask as cancelled, while clearQueued and clearRunning only
 * empty the lists. add, cancelQueued and release lock the pool object; cancelRunning locks only
 * the executed list.
 */
package com.huawei.android.cg.task;

import java.util.Map;
import java.util.Vector;

/**
 * The queue both TaskScheduler and SysThreadPool are built on: a StructurePool whose pending list
 * is worked off by FixedCallable, one entry per submitted FixedCallable.
 */
class FixedPool {
    private final StructurePool structurePool = new StructurePool();

    FixedPool() {
        structurePool.init();
    }

    /**
     * atHead puts the entry before all waiting ones, so it runs next.
     */
    final synchronized void add(AbsCloudTask task, HandleCallable handle, boolean atHead) {
        // init runs on each add so that pools stopped by release are started again before the
        // submit below.
        structurePool.init();
        CallableParamsMap params = new CallableParamsMap();
        params.put("FIXED_BASECALLABLE_KEY", task);
        params.put("FIXED_HANDLECALLABLE_KEY", handle);
        if (atHead) {
            structurePool.getFixedList().add(0, params);
        } else {
            structurePool.getFixedList().add(params);
        }
        structurePool.getFixedPool().submit(new FixedCallable(structurePool.getFixedPool(),
                structurePool.getSysPool(), structurePool.getFixedList(),
                structurePool.getFixedExecutedList(), structurePool.getTimeout()));
    }

    Vector<Map<String, Object>> getCallableList() {
        return structurePool.getFixedList();
    }

    Vector<Map<String, Object>> getCallableExecList() {
        return structurePool.getFixedExecutedList();
    }

    /**
     * Waiting tasks are cancelled and taken off the list.
     */
    final synchronized void cancelQueued() {
        Vector<Map<String, Object>> list = structurePool.getFixedList();
        synchronized (list) {
            for (Map<String, Object> params : list) {
                AbsCloudTask task = (AbsCloudTask) params.get("FIXED_BASECALLABLE_KEY");
                if (task != null) {
                    task.cancel();
                }
            }
            list.clear();
        }
    }

    /**
     * Running tasks are cancelled; they leave the list when they return.
     */
    final void cancelRunning() {
        Vector<Map<String, Object>> list = structurePool.getFixedExecutedList();
        synchronized (list) {
            for (Map<String, Object> params : list) {
                AbsCloudTask task = (AbsCloudTask) params.get("FIXED_BASECALLABLE_KEY");
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    final void clearQueued() {
        // Tasks are removed without cancel, so their flags stay unchanged.
        structurePool.getFixedList().clear();
    }

    final void clearRunning() {
        // Only the list is emptied; the tasks on it are not cancelled.
        structurePool.getFixedExecutedList().clear();
    }

    /**
     * Stops both pools; the next add starts new ones.
     */
    final synchronized void release() {
        structurePool.release();
    }
}
