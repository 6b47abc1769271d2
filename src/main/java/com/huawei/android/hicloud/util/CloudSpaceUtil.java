/*
 * Keeps one lazily created shared instance whose volatile size fields and listener sit alongside a
 * background space query task. Each refresh cancels any query still running, then starts a new
 * one, so only the newest query is live.
 */
package com.huawei.android.hicloud.util;

import android.os.AsyncTask;
import android.os.Bundle;

public final class CloudSpaceUtil {
    private static CloudSpaceUtil instance = null;
    public volatile long cloudTotalSize = 0L;
    public volatile long cloudUsedSize = 0L;
    public volatile long cloudAvailableSize = 0L;
    public volatile long cloudSharedSize = 0L;
    AsyncTask<Object, Object, Object> task = null;
    SpaceInfOpr spaceInfoListener = null;

    /**
     * Callback that receives space query results as a Bundle.
     */
    public interface SpaceInfOpr {
        void onSpaceInfoReceived(Bundle bundle);
    }

    public static CloudSpaceUtil getInstance() {
        if (instance == null) {
            instance = new CloudSpaceUtil();
        }
        return instance;
    }

    public final void setListener(SpaceInfOpr spaceInfOpr) {
        this.spaceInfoListener = spaceInfOpr;
    }

    public final void refreshSpaceInfo() {
        if (this.task != null) {
            // The earlier query is cancelled, with interruption allowed, before its reference is
            // replaced.
            this.task.cancel(true);
        }
        // The new task is handed this instance, which holds the listener and the size fields.
        this.task = new CloudSpaceQueryTask(this);
        this.task.execute(new Void[0]);
    }
}
