/*
 * Holds process-wide recovery state in static fields: the state code, the handler that receives
 * results and the requested contact count. Every accessor is synchronized on the class, so worker
 * and UI threads see the latest write; registering a handler replaces the previous one, and no
 * value is checked.
 */
package com.huawei.android.hicloud.sync.state;

import android.os.Handler;

/**
 * Process-wide state of the contact recovery work (0 idle, 5 restoring from the cloud, 6
 * deleting), the handler of the screen that waits for its results, and the number of contacts the
 * screen asked for.
 */
public class SyncStateManager {
    private static int state = 0;
    private static Handler handler;
    private static int totalCount = 0;

    protected SyncStateManager() {
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized void setState(int newState) {
        state = newState;
    }

    public static synchronized Handler getHandler() {
        return handler;
    }

    public static synchronized void registerHandler(Handler newHandler) {
        handler = newHandler;
    }

    public static synchronized int getTotalCount() {
        return totalCount;
    }

    public static synchronized void setTotalCount(int count) {
        totalCount = count;
    }
}
