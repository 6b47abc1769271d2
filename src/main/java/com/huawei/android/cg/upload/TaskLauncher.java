/*
 * Creates a DownloadCancelThread for the given thumb type and calls start on it while holding the
 * class lock.
 */
package com.huawei.android.cg.upload;

public class TaskLauncher {
    static final String TAG = (TaskLauncher.class.getSimpleName() + "[v2.0.0]");

    public static synchronized void startDownloadCancel(int targetThumbType) {
        synchronized (TaskLauncher.class) {
            new DownloadCancelThread(targetThumbType).start();
        }
    }
}
