/*
 * On its own thread, picks RequestManager's original or thumbnail lists by thumb type. It cancels
 * matching waiting callables and drops them from their queue, then cancels matching running ones
 * in place. Types 1 and 2 share the thumbnail lists, so each entry's own thumb type is checked
 * before it is touched.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.request.task.RequestManager;

import java.util.Map;
import java.util.Vector;

/**
 * Cancels the downloads of one thumb type (0 originals, 1 and 2 thumbnails): waiting ones are
 * taken off their queue, running ones are cancelled.
 */
final class DownloadCancelThread extends Thread {
    private final int thumbType;

    DownloadCancelThread(int thumbType) {
        this.thumbType = thumbType;
    }

    @Override
    public final void run() {
        RequestManager manager = RequestManager.getInstance();
        Vector<Map<String, Object>> waiting = this.thumbType == 0 ? manager.getOriginalWaitList() : manager.getThumbWaitList();
        Vector<Map<String, Object>> running = this.thumbType == 0 ? manager.getOriginalExecList() : manager.getThumbExecList();
        // Holding the vector's monitor for the whole walk keeps other Vector calls from changing
        // it mid-loop.
        synchronized (waiting) {
            // Walking backwards lets remove(i) run without shifting entries still to be visited;
            // removing index 3 of 5 leaves indexes 0 to 2 where they were.
            for (int i = waiting.size() - 1; i >= 0; i--) {
                BaseCallable callable = (BaseCallable) waiting.get(i).get("FIXED_BASECALLABLE_KEY");
                if (callable != null && callable.getThumbType() == this.thumbType) {
                    callable.cancel();
                    waiting.remove(i);
                }
            }
        }
        synchronized (running) {
            // Running entries stay in the list; only their callables are told to cancel.
            for (Map<String, Object> entry : running) {
                BaseCallable callable = (BaseCallable) entry.get("FIXED_BASECALLABLE_KEY");
                if (callable != null && callable.getThumbType() == this.thumbType) {
                    callable.cancel();
                }
            }
        }
    }
}
