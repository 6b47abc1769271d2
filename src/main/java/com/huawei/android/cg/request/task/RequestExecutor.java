/*
 * Singleton front for one RequestQueue: submit appends a callable and execute puts it at the head,
 * each optionally with a HandleCallable, and the list and cancel methods pass straight to that
 * queue. The download methods do not touch this queue but forward to the four download queues of
 * RequestManager.
 */
package com.huawei.android.cg.request.task;

import java.util.Map;
import java.util.Vector;

/**
 * Runs the gallery's album, share and tag syncs, uploads and single requests one at a time
 * (execute puts the callable before the waiting ones, submit after them).
 */
public final class RequestExecutor {
    private static final RequestExecutor INSTANCE = new RequestExecutor();

    private final RequestQueue taskQueue = new RequestQueue();

    private RequestExecutor() {
    }

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(BaseCallable callable) {
        taskQueue.add(callable, null, false);
    }

    public void submit(BaseCallable callable, HandleCallable handle) {
        taskQueue.add(callable, handle, false);
    }

    public void execute(BaseCallable callable) {
        taskQueue.add(callable, null, true);
    }

    public void execute(BaseCallable callable, HandleCallable handle) {
        taskQueue.add(callable, handle, true);
    }

    public Vector<Map<String, Object>> getCallableList() {
        return taskQueue.waiting();
    }

    public Vector<Map<String, Object>> getCallableExecList() {
        return taskQueue.running();
    }

    /**
     * Only running callables are cancelled; waiting ones stay queued until clearTaskQueue.
     */
    public void cancelAllTasks() {
        taskQueue.cancelRunning();
    }

    public void clearTaskQueue() {
        taskQueue.clearWaiting();
    }

    /**
     * Cancels the running downloads (the download queues of RequestManager).
     */
    public void cancelDownloadTasks() {
        RequestManager.getInstance().stopDownloads();
    }

    public void clearDownloadQueue() {
        RequestManager.getInstance().clearDownloads();
    }
}
