/*
 * Singleton that owns five RequestQueue instances and routes each callable to one of them by the
 * method called. The queues are independent, so cancelling or clearing one kind leaves the others
 * alone except through the all-queue methods. The package-private stopDownloads and clearDownloads
 * are shared with RequestExecutor, which calls them for its own download methods.
 */
package com.huawei.android.cg.request.task;

import java.util.Map;
import java.util.Vector;

/**
 * Runs the transfer callables of the gallery, each kind in its own queue so that one kind does
 * not wait behind another: uploads and other work (submit), download lists, thumbnails (small,
 * big and batches), originals, and face pictures. A callable given with priority (or sync) true
 * goes before the waiting ones of its queue.
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private final RequestQueue taskQueue = new RequestQueue();

    private final RequestQueue downloadListQueue = new RequestQueue();

    private final RequestQueue thumbQueue = new RequestQueue();

    private final RequestQueue originalQueue = new RequestQueue();

    private final RequestQueue faceQueue = new RequestQueue();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void submit(BaseCallable callable) {
        taskQueue.add(callable, null, false);
    }

    public void submit(BaseCallable callable, HandleCallable handle) {
        taskQueue.add(callable, handle, false);
    }

    /**
     * priority true inserts at the head of the general queue, the same as RequestExecutor.execute
     * does for its own queue.
     */
    public void submit(BaseCallable callable, HandleCallable handle, boolean priority) {
        taskQueue.add(callable, handle, priority);
    }

    public Vector<Map<String, Object>> getWaitingQueue() {
        return taskQueue.waiting();
    }

    public Vector<Map<String, Object>> getRunningQueue() {
        return taskQueue.running();
    }

    public void addDownloadListTask(BaseCallable callable, HandleCallable handle) {
        downloadListQueue.add(callable, handle, false);
    }

    /**
     * Small, big and batch thumbnails all go into thumbQueue, so they share one waiting list and
     * one ordering; sync true puts the callable at its head.
     */
    public void addThumbTask(BaseCallable callable, HandleCallable handle, boolean sync) {
        thumbQueue.add(callable, handle, sync);
    }

    public void addBigThumbTask(BaseCallable callable, HandleCallable handle, boolean sync) {
        thumbQueue.add(callable, handle, sync);
    }

    public void addBatchThumbTask(BaseCallable callable, HandleCallable handle, boolean sync) {
        thumbQueue.add(callable, handle, sync);
    }

    public void addOriginalTask(BaseCallable callable, HandleCallable handle, boolean sync) {
        originalQueue.add(callable, handle, sync);
    }

    /**
     * Face downloads and download lists are always appended, never put at the head.
     */
    public void addFaceDownloadTask(BaseCallable callable, HandleCallable handle) {
        faceQueue.add(callable, handle, false);
    }

    public Vector<Map<String, Object>> getThumbWaitList() {
        return thumbQueue.waiting();
    }

    public Vector<Map<String, Object>> getThumbExecList() {
        return thumbQueue.running();
    }

    public Vector<Map<String, Object>> getOriginalWaitList() {
        return originalQueue.waiting();
    }

    public Vector<Map<String, Object>> getOriginalExecList() {
        return originalQueue.running();
    }

    public Vector<Map<String, Object>> getFaceExecList() {
        return faceQueue.running();
    }

    /**
     * Cancels the running callables of every queue.
     */
    public void stopAllTasks() {
        // Waiting callables are left in their queues; call clearPendingTasks as well to drop them.
        taskQueue.cancelRunning();
        stopDownloads();
    }

    void stopDownloads() {
        downloadListQueue.cancelRunning();
        thumbQueue.cancelRunning();
        originalQueue.cancelRunning();
        faceQueue.cancelRunning();
    }

    /**
     * Cancels and drops the waiting callables of every queue.
     */
    public void clearPendingTasks() {
        // Running callables keep running; pair this with stopAllTasks to stop everything.
        taskQueue.clearWaiting();
        clearDownloads();
    }

    void clearDownloads() {
        downloadListQueue.clearWaiting();
        thumbQueue.clearWaiting();
        originalQueue.clearWaiting();
        faceQueue.clearWaiting();
    }
}
