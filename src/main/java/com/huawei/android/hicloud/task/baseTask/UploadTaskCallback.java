/*
 * A Handler callback that also answers, for an upload type string, whether that upload was
 * cancelled.
 */
package com.huawei.android.hicloud.task.baseTask;

import android.os.Handler;

/**
 * The callback an NSP upload reports to; it also tells the uploader whether the module's upload
 * was cancelled, so the upload stops between two server commands.
 */
public interface UploadTaskCallback extends Handler.Callback {
    boolean isCancelled(String type);
}
