/*
 * Pairs an immutable request code with a parameter store given at construction.
 */
package com.huawei.android.hicloud.task.frame;

import com.huawei.android.hicloud.backup.logic.MapKeyValueStore;

/**
 * A request to the task frame: the request code (55000014 sms auto backup, 55000004 contact
 * sync...) and its parameters.
 */
public final class FrameTask {
    private final int requestId;
    private final MapKeyValueStore valueStore;

    public FrameTask(int requestId, MapKeyValueStore valueStore) {
        this.requestId = requestId;
        // A null store becomes an empty one, so getValueStore never returns null and callers such
        // as TaskDispatcher can iterate it directly.
        this.valueStore = valueStore != null ? valueStore : new MapKeyValueStore();
    }

    public int getRequestId() {
        return this.requestId;
    }

    public MapKeyValueStore getValueStore() {
        return this.valueStore;
    }
}
