/*
 * Holds two executors and the pending and executed entry lists, creating them in init and tearing
 * them down in release. The constructor sets the pool size to 1, so each executor runs one task at
 * a time. init can be called again after release: it recreates only pools that are missing or shut
 * down, and it keeps the existing lists.
 */
package com.huawei.android.cg.task;

import com.huawei.android.cg.util.Logger;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StructurePool {
    /**
     * 线程池中线程数
     */
    private int poolSize = 0;

    /**
     * 任务超时时间
     */
    private long timeout = 0;

    /**
     * fixedPool
     */
    private ExecutorService fixedPool = null;

    /**
     * sysPool
     */
    private ExecutorService sysPool = null;

    /**
     * fixedList
     */
    private Vector<Map<String, Object>> fixedList = null;

    /**
     * fixedExecutedList
     */
    private Vector<Map<String, Object>> fixedExecutedList = null;

    /**
     * StructurePool
     */
    public StructurePool() {
        timeout = 0;
        poolSize = 1;
    }

    /**
     * init()
     */
    public final void init() {
        // Getters return null until init has run.
        if (fixedPool == null || fixedPool.isShutdown()) {
            fixedPool = Executors.newFixedThreadPool(poolSize);
        }
        if (sysPool == null || sysPool.isShutdown()) {
            sysPool = Executors.newFixedThreadPool(poolSize);
        }
        if (fixedList == null) {
            fixedList = new Vector<Map<String, Object>>();
        }
        if (fixedExecutedList == null) {
            fixedExecutedList = new Vector<Map<String, Object>>();
        }
    }

    /**
     * release()
     */
    public final void release() {
        // Requires a prior init, since the lists are cleared without a null check; the list
        // objects are kept, so references handed out by the getters stay valid.
        poolShutdownNow(fixedPool);
        poolShutdownNow(sysPool);
        fixedList.clear();
        fixedExecutedList.clear();
    }

    /**
     * @return long
     */
    public final long getTimeout() {
        // timeout is set only in the constructor, so this returns 0.
        return this.timeout;
    }

    /**
     * @return ExecutorService
     */
    public final ExecutorService getFixedPool() {
        return this.fixedPool;
    }

    /**
     * @return ExecutorService
     */
    public final ExecutorService getSysPool() {
        return this.sysPool;
    }

    /**
     * @return Vector<Map<String, Object>>
     */
    public final Vector<Map<String, Object>> getFixedList() {
        return this.fixedList;
    }

    /**
     * @return Vector<Map<String, Object>>
     */
    public final Vector<Map<String, Object>> getFixedExecutedList() {
        return this.fixedExecutedList;
    }

    /**
     * @param pool
     *            ExecutorService
     */
    private static void poolShutdownNow(ExecutorService pool) {
        try {
            // A null pool throws NullPointerException here, which the catch logs at debug level
            // instead of passing on.
            pool.shutdownNow();
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
				Logger.logError("StructurePool[v1.3.0]", "poolShutdownNow",
                        e);
            }
        }
    }
}
